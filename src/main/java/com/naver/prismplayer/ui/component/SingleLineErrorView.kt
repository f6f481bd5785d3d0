/*
 * Shows the player's error code rather than its message in a centered white text view limited to
 * one line, and unlike ErrorMessageView it draws no icon.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.utils.subscribe

class SingleLineErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    init {
        maxLines = 1
        textSize = 15F
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    override fun bind(uiContext: UiContext) {
        uiContext.playerState.subscribe { state ->
            when (state) {
                Player2.PlayerState.ERROR -> {
                    uiContext.player?.exception?.let {
                        // This is set only in the ERROR state and only when the player has an
                        // exception; every other state leaves the text as it was.
                        text = it.errorCode
                    }
                }
                else -> {}
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
    }
}
