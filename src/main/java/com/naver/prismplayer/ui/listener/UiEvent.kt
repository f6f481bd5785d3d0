package com.naver.prismplayer.ui.listener

import android.view.View

/** A click or other action of a [view]; [type] tells which. */
class UiEvent(val view: View, val type: Int, val extra: Any?)

enum class ReplyButtonType { NEXT_VIDEO, REPLAY }

enum class NextButtonType { NONE }
