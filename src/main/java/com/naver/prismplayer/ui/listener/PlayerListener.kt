/*
 * Components override only the callbacks they need; several names forward to another, so
 * overriding the target covers both.
 */
package com.naver.prismplayer.ui.listener

/** UI events of a player view; every method has an empty default. */
interface PlayerListener {
    fun onEvent(event: UiEvent) {}
    fun onOverlayVisibilityChanged(visible: Boolean) {}
    fun show() {}
    fun onProgress(position: Long, duration: Long) {}
    fun onProgressUpdated(position: Long, duration: Long) {}
    /**
     * A call to onProgressUpdate lands in onProgressUpdated; onProgress is separate and gets
     * neither.
     */
    fun onProgressUpdate(position: Long, duration: Long) = onProgressUpdated(position, duration)
    /** The user moves [seekBar] to [position]; [isDragging] while the thumb is held. */
    fun onSeek(seekBar: android.widget.SeekBar, position: Int, fromUser: Boolean, isDragging: Boolean) {}
    fun onSeekEnd() {}
    fun onTouchEnd() {}
    fun reply(enabled: Boolean, type: ReplyButtonType) {}
    /**
     * onReplyButton, onNextButtonVisibilityChanged and onLayoutTypeChanged forward the same way to
     * reply, setNextButton and updateLayoutType.
     */
    fun onReplyButton(enabled: Boolean, type: ReplyButtonType) = reply(enabled, type)
    fun setNextButton(visible: Boolean, type: NextButtonType) {}
    fun onNextButtonVisibilityChanged(visible: Boolean, type: NextButtonType) = setNextButton(visible, type)
    fun locked(locked: Boolean) {}
    /**
     * Carries which side was tapped, the tap's horizontal offset and the seek step in seconds.
     */
    fun onDoubleTapSeek(doubleTapAction: com.naver.prismplayer.ui.component.DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {}
    fun onDoubleTapFinished() {}
    fun updateLayoutType(layoutType: com.naver.prismplayer.ui.component.multiview.MultiViewContainer.LayoutType) {}
    fun onLayoutTypeChanged(layoutType: com.naver.prismplayer.ui.component.multiview.MultiViewContainer.LayoutType) = updateLayoutType(layoutType)
}

/**
 * Another name for this interface, apart from the player's own PlayerListener type.
 */
typealias PlayerUiListener = PlayerListener
