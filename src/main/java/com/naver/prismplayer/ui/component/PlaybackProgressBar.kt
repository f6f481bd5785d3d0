/*
 * Drives a ProgressBar from the player held by an attached UiContext by polling it on a runnable
 * that reposts itself. attachUiContext watches player state, stream type and popup mode. A stream
 * type change or entering popup mode calls startProgress. Leaving popup mode or leaving the window
 * calls stopProgress, and a finished player fills the bar. Each tick reports position and duration
 * to UI listeners, sets max to the duration, and then sets or animates the progress and buffered
 * progress. Ticks do nothing until a UiContext is attached.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.utils.observe

class PlaybackProgressBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attributes, defStyleAttr), UiComponent,
    com.naver.prismplayer.ui.listener.PlayerListener, PlayerListener {

    companion object {
        /**
         * Poll period for updateProgress; it equals the 500 animation duration, so each animation
         * ends about when the next tick starts.
         */
        private const val UPDATE_PROGRESS_TIME_INTERVAL = 500L
    }

    private var uiContext: UiContext? = null
    private var animator = AnimatorSet()
    /**
     * True until the first tick after startProgress, so a restart jumps straight to the current
     * values instead of animating from old ones.
     */
    private var isInitialUpdate = true

    private fun startProgress() {
        // Removing pending callbacks first keeps only one polling loop alive, since updateProgress
        // reposts itself.
        stopProgress()
        updateProgress()
        isInitialUpdate = false
    }

    private fun stopProgress() {
        isInitialUpdate = true
        animator.cancel()
        removeCallbacks(updateProgressRunnable)
    }

    private val updateProgressRunnable = Runnable {
        updateProgress()
    }

    private fun updateProgress() {
        uiContext?.player?.let { player ->
            // Duration is not known yet, try again later
            if (player.duration < 0 && !player.isLive) {
                postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
                return
            }

            uiContext?.dispatchUiEvent { it.onProgressUpdated(player.currentPosition, player.duration) }

            max = player.duration.toInt()
            // Values are set directly on the first tick or when animation is disabled; e.g. a
            // first tick at position 3000 of duration 10000 sets max 10000 and progress 3000 at
            // once.
            if (isInitialUpdate || !(uiContext?.isAnimationEnabled != false)) {
                secondaryProgress = player.bufferedPosition.toInt()
                progress = player.currentPosition.toInt()
            } else {
                animator = AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofInt(
                            this@PlaybackProgressBar,
                            "progress",
                            player.currentPosition.toInt()
                        ),
                        ObjectAnimator.ofInt(
                            this@PlaybackProgressBar,
                            "secondaryProgress",
                            player.bufferedPosition.toInt()
                        )
                    )
                    duration = 500
                    start()
                }
            }
        }
        // Reposting here, even with no uiContext or player, keeps the loop running until
        // stopProgress removes the callback.
        postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.observe { state ->
            when (state) {
                Player2.PlayerState.FINISHED -> {
                    stopProgress()
                    // Fills the bar whatever position the last tick saw.
                    progress = max
                    // An ad stream shows the content drawable once playback has finished
                    progressDrawable = ContextCompat.getDrawable(
                        context,
                        (if (uiContext
                                .streamType.value == SeekBarTheme.AD) {
                                SeekBarTheme.CONTENT
                            } else {
                                uiContext
                                    .streamType.value
                            }
                                ).seekBarProgressDrawableId
                    )
                }
                else -> {}
            }
        }
        // Skipped once playback has finished so the full bar and finished drawable stay; otherwise
        // the bar resets to zero and polling restarts for the new stream.
        uiContext.streamType.observe { streamType ->
            if (uiContext.playerState.value == Player2.PlayerState.FINISHED) return@observe
            progressDrawable = ContextCompat.getDrawable(
                context,
                streamType.seekBarProgressDrawableId
            )
            secondaryProgress = 0
            progress = 0
            startProgress()
        }
        uiContext.popupMode.observe { isPopupMode ->
            if (isPopupMode) {
                startProgress()
            } else {
                stopProgress()
            }
        }
    }

    override fun detachUiContext(uiContext: UiContext) {
        // Only the reference is cleared, so later ticks skip their update.
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgress()
    }

}
