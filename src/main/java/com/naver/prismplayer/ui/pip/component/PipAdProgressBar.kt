/*
 * Ad progress bar for the picture-in-picture UI that appears only for ad streams. Bind seeds
 * progress from a paused player, then reacts to each volume or player state change. It picks
 * visibility from volume and overlay state, starts progress on PLAYING and resets it on IDLE or
 * FINISHED.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.component.advertise.AdProgressBar
import java.math.BigDecimal

class PipAdProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdProgressBar(context, attrs, defStyleAttr) {
    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        // Only when already paused, max, buffered and current position are copied once from the
        // player, each narrowed with toInt.
        if (uiContext.playerState.currentValue == PlayerState.PAUSED) {
            uiContext.player?.let {
                max = it.duration.toInt()
                secondaryProgress = it.bufferedPosition.toInt()
                progress = it.currentPosition.toInt()
            }
        }

        combineSubscribe(
            uiContext.volume,
            uiContext.playerState
        ) { (volume, playerState) ->
            val streamType = uiContext.streamType.value
            // Any non-ad stream hides the bar and skips the state handling below.
            if (streamType != SeekBarTheme.AD) {
                visibility = GONE
                return@combineSubscribe
            }
            // At volume 1.0 or above, the bar shows and progress starts only while the overlay is
            // hidden. Below that, for example 0.5, it always shows and the state is always
            // dispatched.
            val isShow = if (volume.toBigDecimal() >= 1.0f.toString().toBigDecimal()) {
                uiContext.isOverlayVisible.value.not().also { if (it) dispatchPlayerState(playerState) }
            } else {
                dispatchPlayerState(playerState); true
            }

            visibility = if (isShow) VISIBLE else GONE

            // Stopping before resetting keeps a running progress from writing over the cleared
            // bar.
            when (playerState) {
                PlayerState.IDLE, PlayerState.FINISHED -> {
                    stopProgress()
                    resetProgress()
                }

                else -> {}
            }
        }
    }

    override fun updateVisibility(visible: Boolean) {
        val volume: Float? = uiContext?.volume?.value
        val curProgress: BigDecimal? = volume?.toString()?.toBigDecimal()
        // Forwards overlay visibility to the base only at volume exactly 1.0. At any other volume,
        // or with no context, the call is dropped and the bind logic's visibility stands.
        if (curProgress == 1.0f.toString().toBigDecimal()) {
            super.updateVisibility(visible)
        }
    }

    private fun dispatchPlayerState(state: PlayerState?) {
        // Only PLAYING starts progress; every other state leaves it running or stopped as it was.
        when (state) {
            PlayerState.PLAYING -> startProgress()
            else -> {}
        }
    }
}
