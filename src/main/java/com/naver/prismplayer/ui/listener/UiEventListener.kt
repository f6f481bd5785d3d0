package com.naver.prismplayer.ui.listener

import android.widget.SeekBar
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar

/** UI events from the controls of a player view; every method has an empty default. */
interface UiEventListener {
    fun setBarVisible(visible: Boolean) {}
    fun onDoubleTapActionStart(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {}
    fun onZoomStateChanged(isZooming: Boolean) {}
    fun onSeekingStart() {}
    fun onSeekingEnd() {}
    fun onDoubleTap(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {}
    fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) = onDoubleTap(doubleTapAction, horizontalOffset)
    fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {}
    fun onDoubleTapActionFinished() {}
    fun onSeekProgressChanged(seekBar: SeekBar, position: Int, fromUser: Boolean, isInitial: Boolean) {}
    fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean, isInitial: Boolean) = onSeekProgressChanged(seekBar, progress, fromUser, isInitial)
    fun onDrawingSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, position: Int, fromUser: Boolean) {}
    fun onDrawingSeekBarProgressChanged(seekBar: DrawingSeekProgressBar, progress: Int, fromUser: Boolean) = onDrawingSeekProgressChanged(seekBar, progress, fromUser)
    fun onSeekStopped() {}
    fun onSeekReset() = onSeekStopped()
    fun applyVisibilityPadding(visible: Boolean) {}
}
