/*
 * An image button whose visibility follows the player overlay. It animates in when the overlay
 * shows, and animates out when the overlay hides or playback has finished. showForTimeout, or a
 * click while the overlay is hidden, schedules soundButtonHideRunnable 3000 ms later. Finished
 * playback, detach and window removal cancel that pending hide.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.animateVisibility

open class SoundButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent {

    protected var uiContext: UiContext? = null

    /**
     * Passes the context's timeout to animateVisibility, or 0 when no context is attached. It does
     * nothing if the button is not visible.
     */
    protected val soundButtonHideRunnable = Runnable {
        if (this@SoundButton.visibility == View.VISIBLE) {
            this@SoundButton.animateVisibility(View.GONE, uiContext?.timeoutMs()
                    ?: 0L)
        }
    }

    init {
        isClickable = true
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState().observe {
            if (it == Player2.PlayerState.FINISHED) {
                removeCallbacks(soundButtonHideRunnable)
            }
        }
        uiContext.overlayVisible().observe { overlayVisible ->
            if (!overlayVisible || uiContext.playerState().value == Player2.PlayerState.FINISHED) {
                if (visibility == View.VISIBLE) {
                    this.animateVisibility(View.GONE, if (uiContext.hasTimeout()) uiContext.timeoutMs() else 0L)
                }
            } else {
                removeCallbacks(soundButtonHideRunnable)
                // The timeout is passed only when one is set and the button is not yet visible; an
                // already visible button gets 0.
                this.animateVisibility(View.VISIBLE, if (uiContext.hasTimeout() && visibility != View.VISIBLE) uiContext.timeoutMs() else 0L)
            }
        }

        // Activated only when the player volume is exactly 1.0; a null player leaves it false.
        isActivated = uiContext.player()?.volume() == 1.0f
    }

    override fun detachUiContext(uiContext: UiContext) {
        visibility = View.GONE
        removeCallbacks(soundButtonHideRunnable)
        this.uiContext = null
    }

    fun showForTimeout() {
        removeCallbacks(soundButtonHideRunnable)
        visibility = View.VISIBLE
        postDelayed(soundButtonHideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibility = View.GONE
        removeCallbacks(soundButtonHideRunnable)
    }

    override fun performClick(): Boolean {
        removeCallbacks(soundButtonHideRunnable)
        // The delayed hide is re-armed only when the overlay is hidden; otherwise the overlay
        // observer controls visibility.
        uiContext?.overlayVisible()?.value?.also {
            if (!it) {
                postDelayed(soundButtonHideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
            }
        }
        uiContext?.listeners()?.emit(this, -8)
        return super.performClick()
    }

    companion object {
        private const val DEFAULT_SHOW_TIMEOUT_MS = 3000L
    }
}
