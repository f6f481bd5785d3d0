/*
 * Shows the player's error message in a centered white text view of up to three lines, with the
 * error icon drawn above the text. The styling is fixed once in init. bind subscribes to the
 * UiContext player state, and on ERROR it copies the message from the player's exception into the
 * text.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.utils.subscribe

open class ErrorMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    init {
        maxLines = 3
        textSize = 15F
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER

        val displayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
        // Converts 10 dp to pixels for the screen's density, so the gap between icon and text
        // scales with the display.
        compoundDrawablePadding = DisplayUtils.dpToPx(displayMetrics, 10F)

        setCompoundDrawablesWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(context, UiResources.DrawableIds.error_icon),
            null,
            null
        )
    }

    override fun bind(uiContext: UiContext) {
        uiContext.playerState.subscribe { state ->
            when (state) {
                Player2.PlayerState.ERROR -> {
                    uiContext.player?.exception?.let {
                        // A null exception or null message leaves the earlier text as it was, and
                        // no other state clears it.
                        it.errorMessage?.let { message -> text = message }
                    }
                }
                else -> {}
            }
        }
    }

    override fun unbind(uiContext: UiContext) {

    }
}
