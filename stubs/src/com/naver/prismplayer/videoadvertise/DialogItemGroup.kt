// Stand-in for the ad SDK's view group of non-linear ads (the ad SDK can't be had).
package com.naver.prismplayer.videoadvertise

import android.content.Context
import android.widget.FrameLayout

open class DialogItemGroup(context: Context) : FrameLayout(context)
