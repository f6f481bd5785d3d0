/*
 * A toggle button whose selected state follows playing versus paused, and whose click pauses,
 * resumes or requests a replay. The click action depends on the current selection and the player
 * state.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.ReplyButtonType

open class PlayPauseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null

    init {
        isClickable = true
    }

    override fun bindUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        // Seeds the selection from the player's current state before subscribing to changes.
        isSelected = uiContext.player?.state == PlayerState.PLAYING
        uiContext.playerState.subscribe {
            // Only PLAYING and PAUSED change the selection; any other state keeps the previous
            // value.
            isSelected = when (it) {
                PlayerState.PLAYING -> true
                PlayerState.PAUSED -> false
                else -> isSelected
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // Copies the field once, so every step below reads the same context.
        val uiContext = uiContext
        uiContext?.listeners?.emit(this, -11)
        // The selection, not the live player state, decides between pausing and starting.
        if (isSelected) {
            uiContext?.player?.pause()
        } else {
            // IDLE triggers a replay request and notifies listeners; any other state calls play,
            // and a null context does nothing.
            when (uiContext?.playerState?.value) {
                // An idle player is restarted through a replay request
                PlayerState.IDLE -> {
                    uiContext?.replayRequested?.value = true
                    uiContext?.notifyListeners { reply(true, ReplyButtonType.REPLAY) }
                }
                else -> uiContext?.player?.play()
            }
        }
        return super.performClick()
    }
}
