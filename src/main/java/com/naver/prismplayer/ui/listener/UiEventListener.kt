package com.naver.prismplayer.ui.listener

import com.naver.prismplayer.ui.component.DoubleTapAction

/** UI events from the controls of a player view; every method has an empty default. */
interface UiEventListener {
    fun setBarVisible(visible: Boolean) {}
    fun onDoubleTapActionStart(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {}
    fun onZoomStateChanged(isZooming: Boolean) {}
    fun onSeekingStart() {}
    fun onSeekingEnd() {}
}
