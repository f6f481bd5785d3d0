package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.logger.h
import com.naver.prismplayer.player.g2
import com.naver.prismplayer.ui.extensions.a
import com.naver.prismplayer.ui.extensions.e
import com.naver.prismplayer.ui.extensions.f
import com.naver.prismplayer.ui.l
import com.naver.prismplayer.ui.utils.g
import com.navercorp.android.selective.livecommerceviewer.tools.isPointInHitRect

public class ShoppingLiveCustomPipOverlayLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr),
    com.naver.prismplayer.player.t0,
    com.naver.prismplayer.ui.h,
    com.naver.prismplayer.ui.listener.f,
    com.naver.prismplayer.ui.listener.g.c
{
    companion object {
        private const val TAG = "OverlayLayout"
        private const val DEFAULT_SHOW_TIMEOUT_MS = 3000L // 3s
    }

    private var uiContext: l? = null

    private val player: g2?
        get() = uiContext?.x()

    private var isSeeking: Boolean = false

    private val hideRunnable = Runnable {
        hideIfPlaying()
    }

    public var isLoopPlaying: Boolean = false

    // When player.a() is false, the overlay is hidden at once, not just refused.
    private fun isShowAllowed(): Boolean {
        if (!player.a()) {
            hide(animate = false)
        }
        return player.a()
    }

    // Removing first keeps at most one pending hide, so each call restarts the full 3000 ms wait.
    private fun scheduleHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
    }

    // Auto hide only fires while PLAYING, shown (e0 is true) and not seeking; a paused overlay
    // stays up.
    private fun hideIfPlaying() {
        if (player?.state == g2.d.PLAYING
            && uiContext?.e0()?.e() == true
            && !isSeeking) {
            hide(animate = true)
        }
    }

    override fun b(uiContext: l) {
        this.uiContext = uiContext
        uiContext.L().j {
            isShowAllowed()
        }

        uiContext.y().j { state ->
            when (state) {
                g2.d.PLAYING, g2.d.PAUSED -> {
                    scheduleHide()
                }
                // A looping player never forces the overlay to stay up when it finishes.
                g2.d.FINISHED -> {
                    if (!isLoopPlaying) {
                        show(false, false)
                    }
                }
                g2.d.LOADING -> {
                    hide(false)
                }
                else -> {}
            }

            // This runs after every state change, so a disallowed overlay is hidden even in states
            // the when ignores.
            isShowAllowed()
        }

        uiContext.q0().j {
            if (it) {
                hide(animate = false)
            }
        }

        uiContext.j0().j {
            if (it && player?.T() == true) {
                hide(animate = false)
            }
        }

        uiContext.h0().j {
            if (it && player?.T() == true) {
                hide(animate = false)
            }
        }

        uiContext.u0().j {
            if (it) {
                hide(animate = false)
            }
        }
    }

    // Hide runs before clearing uiContext, since hide reads it for K0, e0 and H.
    override fun c(uiContext: l) {
        hide(animate = false)
        this.uiContext = null
    }

    // Hide also removes any pending hideRunnable, so it cannot fire after detach.
    override fun onDetachedFromWindow() {
        h.e(TAG, "onDetachedFromWindow")
        hide(animate = false)
        super.onDetachedFromWindow()
    }

    // While player?.T() is true, a touch restarts the hide timer and returns false, so the touch
    // still reaches the child views instead of being taken by this layout.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        h.e(TAG, "onInterceptTouchEvent : ${player?.T()}")
        return if (player?.T() == true) {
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
            when (com.naver.prismplayer.ui.utils.f.a(keyCode, currentPlayer.state)) {
                g.SHOW -> {
                    show(false)
                }
                g.PLAY -> {
                    currentPlayer.play()
                    hide(false)
                }
                g.PAUSE -> {
                    currentPlayer.pause()
                    show(false)
                }
                g.UNKNOWN -> {
                    return super.onKeyDown(keyCode, event)
                }
                else -> {}
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onAdEvent(event: com.naver.prismplayer.videoadvertise.f) {
        when (event.type) {
            com.naver.prismplayer.videoadvertise.f.b.CONTENT_PAUSE_REQUESTED,
            com.naver.prismplayer.videoadvertise.f.b.CONTENT_RESUME_REQUESTED,
            com.naver.prismplayer.videoadvertise.f.b.SKIPPED,
            com.naver.prismplayer.videoadvertise.f.b.COMPLETED -> hide(animate = false)
            else -> {}
        }
    }

    // Keeps the overlay shown without auto hide while seeking.
    override fun I0() {
        isSeeking = true
        show(false, false)
    }

    override fun g() {
        scheduleHide()
        isSeeking = false
    }

    override fun D0(doubleTapAction: com.naver.prismplayer.ui.component.e, horizontalOffset: Float) {
        hide(animate = false)
    }

    override fun G0(isZooming: Boolean) {
        if (isZooming) {
            hide(animate = false)
        }
    }

    // Returns false for taps outside the hit rect, in states other than PLAYING, PAUSED or
    // FINISHED, or while h0, j0 or s0 is set. Otherwise it toggles visibility and consumes the
    // tap.
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (!isPointInHitRect(event.x.toInt(), event.y.toInt())) {
            return false
        }

        if (player?.state != g2.d.PLAYING && player?.state != g2.d.PAUSED && player?.state != g2.d.FINISHED) {
            return false
        }

        if (uiContext?.h0()?.e() == true) {
            return false
        }

        if (uiContext?.j0()?.e() == true) {
            return false
        }

        if (uiContext?.s0()?.e() == true) {
            return false
        }

        return if (uiContext?.e0()?.e() == true) {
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
        h.e(TAG, "show: animate = $animate")
        if (autoHide) {
            scheduleHide()
        } else {
            removeCallbacks(hideRunnable)
        }
        uiContext?.K0(animate)
        // The fade lasts w() only when d0() is true; otherwise the change is instant (0 ms).
        val duration = if (uiContext?.d0() == true) {
            uiContext?.w() ?: 0L
        } else {
            0L
        }

        this@ShoppingLiveCustomPipOverlayLayout.f(View.VISIBLE, duration)
        uiContext?.e0()?.f(true)
        uiContext?.f { H(true) }
    }

    public fun hide(animate: Boolean) {
        h.e(TAG, "hide: animate = $animate")
        removeCallbacks(hideRunnable)
        uiContext?.K0(animate)
        val duration = if (uiContext?.d0() == true) {
            uiContext?.w() ?: 0L
        } else {
            0L
        }

        // H(false) is passed as the callback to e, while show calls H(true) directly.
        this@ShoppingLiveCustomPipOverlayLayout.e(View.INVISIBLE, duration) {
            uiContext?.f { H(false) }
        }

        uiContext?.e0()?.f(false)
    }

}
