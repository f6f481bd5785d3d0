/*
 * A full-screen image button that mirrors the bound UI context: it is disabled during fake on-air,
 * hidden under the AD seek bar theme until playback finishes, and activated when scale bias equals
 * 1. Clicks are forwarded to the context's event listener.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.utils.subscribe

class FullScreenButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageButton(context, attrs, defStyleAttr),
    UiComponent {

    private var uiContext: UiContext? = null

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        uiContext.isFakeOnAir.subscribe { isFakeOnAir ->
            isEnabled = !isFakeOnAir
        }
        combineSubscribe(uiContext.seekBarTheme, uiContext.playerState) { (theme, playerState) ->
            visibility = when (theme) {
                // For example, AD theme with state FINISHED shows the button, while any other
                // state hides it.
                SeekBarTheme.AD -> if (playerState != PlayerState.FINISHED) GONE else VISIBLE
                else -> VISIBLE
            }
        }
        uiContext.scaleBias.subscribe { scaleBias ->
            isActivated = scaleBias == 1f
        }
    }

    override fun unbind(uiContext: UiContext) {
        // After this, clicks still run normally but emit no event.
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // Runs before super.performClick, so the listener gets the event ahead of any click
        // listener.
        uiContext?.eventListener?.emit(this, -2)
        return super.performClick()
    }

    init {
        isClickable = true
    }
}
