package com.naver.prismplayer.ui.component

/** Which side of the player a double tap seeks on. */
enum class DoubleTapAction { LEFT, RIGHT }
