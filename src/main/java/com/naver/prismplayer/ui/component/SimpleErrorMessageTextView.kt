/*
 * A text view that shows the player's error message once the player state becomes ERROR. The
 * parent bind runs first, then this adds its own state subscription; other states leave the
 * current text unchanged.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.utils.subscribe

/**
 * UiComponent
 * 플레이어 에러 발생 시 에러 메시지를 보여줌
 *
 */
open class SimpleErrorMessageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReactiveTextView(context, attrs, defStyleAttr), UiComponent {


    override fun bind(uiContext: UiContext) {
        super<ReactiveTextView>.bind(uiContext)
        uiContext.playerState.subscribe {
            when(it) {
                Player2.PlayerState.ERROR -> {
                    // A null player, error or message keeps the previous text.
                    uiContext.player?.error?.errorMessage?.let {
                        text = it
                    }
                }
                else -> {
                }
            }
        }
    }
}
