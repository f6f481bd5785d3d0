/*
 * Hosts the player controls and decides when they are visible, reacting to player-state changes,
 * seek and zoom gestures, single and double taps, key presses, casting and ad events. Visibility
 * and its listeners run through the shared uiContext: show and hide update isOverlayVisible and
 * dispatch onOverlayVisibilityChanged. The hideRunnable timer auto-hides the overlay after a fixed
 * delay. bind must come before any of this does more than change the view's own visibility, and
 * unbind hides the overlay before dropping the context.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.extensions.insideView
import com.naver.prismplayer.ui.extensions.isPlayerReady
import com.naver.prismplayer.ui.extensions.visibility
import com.naver.prismplayer.ui.listener.GestureController
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.KeyAction
import com.naver.prismplayer.ui.utils.getKeyAction
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * 플레이어 컨트롤러들을 담을 컨테이너이다.
 */
open class OverlayLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr), PlayerListener, UiComponent, UiEventListener, GestureController.GestureListener {
    companion object {
        private const val TAG = "OverlayLayout"
        /**
         * Delay before the auto-hide runs, counted from the most recent postAutoHide call.
         */
        private const val DEFAULT_SHOW_TIMEOUT_MS = 3000L // ms
    }

    private var uiContext: UiContext? = null
    /**
     * True while a seek gesture is in progress, so the auto-hide timer leaves the overlay on
     * screen.
     */
    private var isSeeking = false

    private val player: Player2?
        get() = uiContext?.player

    /**
     * Hides only if playback is still PLAYING, the overlay is visible and no seek is running, so a
     * paused or finished player keeps its controls.
     */
    private val hideRunnable = Runnable {
        if (player?.state == Player2.PlayerState.PLAYING) {
            if (uiContext?.isOverlayVisible?.value == true && !isSeeking) {
                hide(true)
            }
        }
    }

    // 플레이어가 준비되지 않았으면 오버레이를 숨기고 준비 여부를 돌려준다.
    private fun checkPlayerReady(): Boolean {
        // A player that is not ready gets its overlay hidden without animation, and every caller
        // sees false.
        if (!uiContext?.player.isPlayerReady) {
            hide(false)
        }
        return uiContext?.player.isPlayerReady
    }

    private fun postAutoHide() {
        // Removing the pending runnable first keeps at most one queued, so each call restarts the
        // full 3000 ms window.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Each uiState change re-checks readiness, which hides the overlay if the player stopped
        // being ready.
        uiContext.uiState.observe { checkPlayerReady() }
        uiContext.playerState.observe { state ->
            when (state) {
                // FINISHED shows the controls with no auto-hide, so they stay up on the end
                // screen.
                Player2.PlayerState.FINISHED -> show(animate = false, autoHide = false)
                Player2.PlayerState.PLAYING, Player2.PlayerState.PAUSED -> postAutoHide()
                Player2.PlayerState.LOADING -> hide(false)
                else -> {
                } // do nothing.
            }
            // Runs after every branch, so an unready player ends up hidden whichever state
            // arrived.
            checkPlayerReady()
        }
        uiContext.isVideoRequested.observe {
            if (it) {
                hide(false)
            }
        }
        uiContext.isShowRelatedList.observe {
            if (it) {
                // The related list hides the overlay only while casting; the same rule applies to
                // popup mode below.
                if (player?.isCasting == true) {
                    hide(false)
                }
            }
        }

        uiContext.isPopupMode.observe {
            if (it) {
                if (player?.isCasting == true) {
                    hide(false)
                }
            }
        }

        uiContext.isZooming.observe {
            if (it) {
                hide(false)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Hiding before clearing the field lets hide still reset isOverlayVisible and notify
        // listeners on the context being released.
        hide(false)
        this.uiContext = null
    }

    override fun onDoubleTapActionStart(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        // 더블탭이 트리거되면 컨트롤러는 숨김.
        hide(false)
    }

    override fun onZoomStateChanged(isZooming: Boolean) {
        if (isZooming) {
            hide(false)
        }
    }

    override fun onSeekingStart() {
        // The flag is set before show, so a runnable that fires mid-seek does nothing.
        isSeeking = true
        show(animate = false, autoHide = false)
    }

    override fun onSeekingEnd() {
        // The timer restarts 3000 ms out, well after the flag below is cleared, so the later hide
        // is not blocked.
        postAutoHide()
        isSeeking = false
    }

    @JvmOverloads
    open fun show(animate: Boolean, autoHide: Boolean = true) {
        // Nothing is shown when the player is not ready; checkPlayerReady has already hidden the
        // overlay.
        if (!checkPlayerReady()) return
        Logger2.e(TAG, "show: animate = $animate")
        if (autoHide) {
            postAutoHide()
        } else {
            removeCallbacks(hideRunnable)
        }
        uiContext?.updateOverlayAnimation(animate)
        val animationDuration =
            uiContext?.takeIf { it.isAnimationEnabled }?.animationDuration ?: 0L
        visibility(VISIBLE, animationDuration)
        uiContext?.isOverlayVisible?.value = true
        uiContext?.dispatch {
            onOverlayVisibilityChanged(true)
        }
    }

    open fun hide(animate: Boolean) {
        Logger2.e(TAG, "hide: animate = $animate")
        removeCallbacks(hideRunnable)
        uiContext?.updateOverlayAnimation(animate)
        val animationDuration =
            uiContext?.takeIf { it.isAnimationEnabled }?.animationDuration ?: 0L
        // Listeners hear about hiding only in the completion callback, while isOverlayVisible
        // below turns false at once.
        visibility(INVISIBLE, animationDuration) {
            uiContext?.dispatch {
                onOverlayVisibilityChanged(false)
            }
        }
        uiContext?.isOverlayVisible?.value = false
    }

    override fun onDetachedFromWindow() {
        Logger2.e(TAG, "onDetachedFromWindow")
        hide(false)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        Logger2.e(TAG, "onInterceptTouchEvent : ${player?.isCasting}")
        // While casting, touches are not intercepted and each one just restarts the auto-hide
        // timer.
        player?.apply {
            if (isCasting) {
                postAutoHide()
                return false
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        player?.apply {
            when (getKeyAction(keyCode, state)) {
                KeyAction.PLAY -> {
                    play()
                    hide(false)
                }
                KeyAction.PAUSE -> {
                    pause()
                    // This show keeps auto-hide on, but the runnable skips a paused player, so the
                    // controls remain.
                    show(animate = false)
                }
                KeyAction.SHOW -> {
                    show(false)
                }
                // This case and every other one end in the superclass handler.
                KeyAction.UNKNOWN -> return super.onKeyDown(keyCode, event)
                else -> {
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            // The four ad lifecycle types listed here all hide the overlay; any other type changes
            // nothing.
            AdEvent.AdEventType.COMPLETED -> hide(false)
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> hide(false)
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> hide(false)
            AdEvent.AdEventType.SKIPPED -> hide(false)
            else -> {
            }
        }
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // Taps outside this view's bounds are left for other listeners.
        if (!insideView(this, event.x.toInt(), event.y.toInt())) {
            return false
        }
        Logger2.info(TAG, "onSingleTabConfirmed")

        // 재생 중이거나 일시정지 상태일 때만 반응한다.
        if (player?.state != Player2.PlayerState.PLAYING && player?.state != Player2.PlayerState.PAUSED) {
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

        // 오버레이가 표시되고 있을 때
        if (uiContext?.isOverlayVisible?.value == true) {
            hide(true)
            return true
        }
        show(true)
        return true
    }

}
