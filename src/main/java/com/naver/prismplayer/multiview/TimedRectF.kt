package com.naver.prismplayer.multiview

import android.graphics.RectF

class TimedRectF(val positionMs: Long, left: Float, top: Float, right: Float, bottom: Float) : RectF(left, top, right, bottom)
