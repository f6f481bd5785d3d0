package com.naver.prismplayer.utils

/** The size in pixels of the view a player shows in. */
data class ViewportSize(val width: Int, val height: Int)
