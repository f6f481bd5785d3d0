package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.extensions.isPlayerReady
import com.naver.prismplayer.ui.extensions.visibility
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.utils.KeyAction
import com.naver.prismplayer.ui.utils.getKeyAction
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isPointInside

public class ShoppingLiveCustomPipOverlayLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr),
    com.naver.prismplayer.player.PlayerListener,
    com.naver.prismplayer.ui.UiComponent,
    com.naver.prismplayer.ui.listener.UiEventListener,
    com.naver.prismplayer.ui.listener.GestureController.GestureListener
{
    companion object {
        private const val TAG = "OverlayLayout"
        private const val DEFAULT_SHOW_TIMEOUT_MS = 3000L // 3s
    }

    private var uiContext: UiContext? = null

    private val player: Player2?
        get() = uiContext?.player

    private var isSeeking: Boolean = false

    private val hideRunnable = Runnable {
        hideIfPlaying()
    }

    public var isLoopPlaying: Boolean = false

    // When player.isPlayerReady is false, the overlay is hidden at once, not just refused.
    private fun isShowAllowed(): Boolean {
        if (!player.isPlayerReady) {
            hide(animate = false)
        }
        return player.isPlayerReady
    }

    // Removing first keeps at most one pending hide, so each call restarts the full 3000 ms wait.
    private fun scheduleHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
    }

    // Auto hide only fires while PLAYING, shown (isOverlayVisible) and not seeking; a paused overlay
    // stays up.
    private fun hideIfPlaying() {
        if (player?.state == Player2.PlayerState.PLAYING
            && uiContext?.isOverlayVisible?.value == true
            && !isSeeking) {
            hide(animate = true)
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.uiState.observe {
            isShowAllowed()
        }

        uiContext.playerState.observe { state ->
            when (state) {
                Player2.PlayerState.PLAYING, Player2.PlayerState.PAUSED -> {
                    scheduleHide()
                }
                // A looping player never forces the overlay to stay up when it finishes.
                Player2.PlayerState.FINISHED -> {
                    if (!isLoopPlaying) {
                        show(false, false)
                    }
                }
                Player2.PlayerState.LOADING -> {
                    hide(false)
                }
                else -> {}
            }

            // This runs after every state change, so a disallowed overlay is hidden even in states
            // the when ignores.
            isShowAllowed()
        }

        uiContext.isVideoRequested.observe {
            if (it) {
                hide(animate = false)
            }
        }

        uiContext.isShowRelatedList.observe {
            if (it && player?.isCasting == true) {
                hide(animate = false)
            }
        }

        uiContext.isPopupMode.observe {
            if (it && player?.isCasting == true) {
                hide(animate = false)
            }
        }

        uiContext.isZooming.observe {
            if (it) {
                hide(animate = false)
            }
        }
    }

    // Hide runs before clearing uiContext, since hide reads it for the animation, the visible flag and the listeners.
    override fun unbind(uiContext: UiContext) {
        hide(animate = false)
        this.uiContext = null
    }

    // Hide also removes any pending hideRunnable, so it cannot fire after detach.
    override fun onDetachedFromWindow() {
        Logger2.e(TAG, "onDetachedFromWindow")
        hide(animate = false)
        super.onDetachedFromWindow()
    }

    // While player?.isCasting is true, a touch restarts the hide timer and returns false, so the touch
    // still reaches the child views instead of being taken by this layout.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger2.e(TAG, "onInterceptTouchEvent : ${player?.isCasting}")
        return if (player?.isCasting == true) {
            // provide the trigger for being hidden
            scheduleHide()
            // to allow a touch event to the underlying view.
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        player?.let { currentPlayer ->
            when (getKeyAction(keyCode, currentPlayer.state)) {
                KeyAction.SHOW -> {
                    show(false)
                }
                KeyAction.PLAY -> {
                    currentPlayer.play()
                    hide(false)
                }
                KeyAction.PAUSE -> {
                    currentPlayer.pause()
                    show(false)
                }
                KeyAction.UNKNOWN -> {
                    return super.onKeyDown(keyCode, event)
                }
                else -> {}
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onAdEvent(event: com.naver.prismplayer.videoadvertise.AdEvent) {
        when (event.type) {
            com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
            com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
            com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.SKIPPED,
            com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.COMPLETED -> hide(animate = false)
            else -> {}
        }
    }

    // Keeps the overlay shown without auto hide while seeking.
    override fun onSeekingStart() {
        isSeeking = true
        show(false, false)
    }

    override fun onSeekingEnd() {
        scheduleHide()
        isSeeking = false
    }

    override fun onDoubleTapActionStart(doubleTapAction: com.naver.prismplayer.ui.component.DoubleTapAction, horizontalOffset: Float) {
        hide(animate = false)
    }

    override fun onZoomStateChanged(isZooming: Boolean) {
        if (isZooming) {
            hide(animate = false)
        }
    }

    // Returns false for taps outside the hit rect, in states other than PLAYING, PAUSED or
    // FINISHED, or in popup mode, with the related list shown or taps disabled. Otherwise it toggles visibility and consumes the
    // tap.
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (!isPointInside(event.x.toInt(), event.y.toInt())) {
            return false
        }

        if (player?.state != Player2.PlayerState.PLAYING && player?.state != Player2.PlayerState.PAUSED && player?.state != Player2.PlayerState.FINISHED) {
            return false
        }

        if (uiContext?.isPopupMode?.value == true) {
            return false
        }

        if (uiContext?.isShowRelatedList?.value == true) {
            return false
        }

        if (uiContext?.isTapDisabled?.value == true) {
            return false
        }

        return if (uiContext?.isOverlayVisible?.value == true) {
            hide(animate = true)
            true
        } else {
            show(animate = true)
            true
        }
    }

    @JvmOverloads
    public fun show(animate: Boolean, autoHide: Boolean = true) {
        if (!isShowAllowed()) {
            return
        }
        Logger2.e(TAG, "show: animate = $animate")
        if (autoHide) {
            scheduleHide()
        } else {
            removeCallbacks(hideRunnable)
        }
        uiContext?.updateOverlayAnimation(animate)
        // The fade lasts animationDuration only when animation is enabled; otherwise the change is instant (0 ms).
        val duration = if (uiContext?.isAnimationEnabled == true) {
            uiContext?.animationDuration ?: 0L
        } else {
            0L
        }

        this@ShoppingLiveCustomPipOverlayLayout.visibility(View.VISIBLE, duration)
        uiContext?.isOverlayVisible?.set(true)
        uiContext?.dispatch { onOverlayVisibilityChanged(true) }
    }

    public fun hide(animate: Boolean) {
        Logger2.e(TAG, "hide: animate = $animate")
        removeCallbacks(hideRunnable)
        uiContext?.updateOverlayAnimation(animate)
        val duration = if (uiContext?.isAnimationEnabled == true) {
            uiContext?.animationDuration ?: 0L
        } else {
            0L
        }

        // The hidden callback runs after the fade, while show tells the listeners at once.
        this@ShoppingLiveCustomPipOverlayLayout.visibility(View.INVISIBLE, duration) {
            uiContext?.dispatch { onOverlayVisibilityChanged(false) }
        }

        uiContext?.isOverlayVisible?.set(false)
    }

}
