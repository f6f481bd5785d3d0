/*
 * Binding subscribes the bar to the context: the stream type shows it only for ads, and the player
 * state runs a loop that re-reads the player every 500 ms while playing and stops it otherwise.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/** Progress of the ad that plays: shown while the stream is an ad, following the player while it plays. */
open class AdProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr), UiComponent {
    protected var uiContext: UiContext? = null
    private val tick = Runnable { updateProgress() }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.streamType.observe { updateVisibility(it == SeekBarTheme.AD) }
        uiContext.playerState.observe { if (it == Player2.PlayerState.PLAYING) startProgress() else stopProgress() }
    }

    override fun unbind(uiContext: UiContext) {
        stopProgress()
        this.uiContext = null
    }

    open fun updateVisibility(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    fun startProgress() {
        // Removing any pending tick first keeps a single loop running when the state reports
        // playing again.
        stopProgress()
        updateProgress()
    }

    fun stopProgress() = removeCallbacks(tick)

    fun resetProgress() {
        progress = 0
        secondaryProgress = 0
    }

    private fun updateProgress() {
        // With no context, as after unbind, it returns without posting again, so the loop ends.
        val player = uiContext?.player ?: return
        // Progress is position over max, so a position of 15000 in a 60000 duration draws a
        // quarter.
        max = player.duration.toInt()
        secondaryProgress = player.bufferedPosition.toInt()
        progress = player.currentPosition.toInt()
        postDelayed(tick, 500)
    }
}
