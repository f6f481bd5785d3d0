/*
 * Turns double taps on the left or right half of the player into backward or forward seeks, with a
 * visual effect for each side. onDoubleTap filters the tap, and seekOnTap picks the side, starts
 * that side's effect view and queues a signed millisecond offset in doubleTapPendingQueue. If
 * nothing is running, it also starts DoubleTapSeekTask. The background task drains the queue into
 * one summed offset and posts a single clamped seekTo through Scheduler. It waits for
 * onSeekFinished before the next batch and stops once resetDoubleTapState, called when an effect
 * completes, clears isDoubleTapSeekExecuting. The flags and the queue are shared between the UI
 * thread and the task's thread, so they are volatile or concurrent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.scheduler.Scheduler
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.listener.GestureController
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isPointInside
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class ShoppingLiveCustomDoubleTapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PlayerListener, UiComponent, GestureController.GestureListener {
    /**
     * Set in bind and cleared in unbind; the player getter and every observer lookup read it, so
     * after unbind they yield null.
     */
    private var uiContext: UiContext? = null

    /**
     * True from startSeekTask until resetDoubleTapState, and it keeps the background loop alive
     * even with an empty queue.
     */
    @Volatile
    private var isDoubleTapSeekExecuting = false
    /**
     * Gate for the next batch. The task clears it when it issues a seek, and onSeekFinished or
     * resetDoubleTapState set it again.
     */
    @Volatile
    private var isSeekProceed = true
    /**
     * Cleared when a computed target falls outside 0..duration, so seekOnTap ignores taps until
     * resetDoubleTapState.
     */
    @Volatile
    private var canDoubleTap = true
    private var doubleTapSeekAsyncTask: DoubleTapSeekTask? = null

    /**
     * Holds signed offsets in milliseconds, added on the UI thread and polled by the task.
     */
    private val doubleTapPendingQueue = ConcurrentLinkedQueue<Long>()
    /**
     * When true, single taps on a running effect repeat the seek, and onDoubleTap ignores double
     * taps while a seek run is active.
     */
    var continuousSingleTapEnabled = false
    /**
     * The initializer sets the backing field without running this setter. The init block assigns
     * it again after inflating, so both effect views receive the value.
     */
    var seekOffsetSecond: Int = SEEK_OFFSET_SECOND
        set(value) {
            field = value
            findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                R.id.v_forward_effect
            ).setSeekOffsetSecond(value)
            findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                R.id.v_backward_effect
            ).setSeekOffsetSecond(value)
        }
    /**
     * When true, onDoubleTap declines every double tap.
     */
    var isLoopPlaying: Boolean = false

    private val player: Player2?
        get() = uiContext?.player()

    override fun bind(uiContext: UiContext) {
        with(uiContext) {
            this@ShoppingLiveCustomDoubleTapView.uiContext = this

            // Mirrors seekability into isEnabled, except once playback is FINISHED.
            isSeekable().observe { isEnabled ->
                if (playerState().value == Player2.PlayerState.FINISHED) {
                    return@observe
                }
                this@ShoppingLiveCustomDoubleTapView.isEnabled = isEnabled
            }

            // Only the FINISHED state matters here: effects, pending offsets and the task are
            // dropped.
            playerState().observe { playerState ->
                if (playerState != Player2.PlayerState.FINISHED) {
                    return@observe
                }
                cancelDoubleTapSeek()
            }

            // An ad-break notice disables a seekable view. Hiding it re-enables the view only if
            // it is still seekable and not finished; otherwise isEnabled is left unchanged.
            isShowAdBreakNotice().observe { showAdNotice ->
                if (showAdNotice) {
                    if (isSeekable().value) {
                        this@ShoppingLiveCustomDoubleTapView.isEnabled = false
                    }
                } else {
                    if (isSeekable().value && playerState().value != Player2.PlayerState.FINISHED) {
                        this@ShoppingLiveCustomDoubleTapView.isEnabled = true
                    }
                }
            }

            // An overlay appearing during a seek run cancels that run.
            isOverlayVisible().observe { isOverlayVisible ->
                if (isOverlayVisible && isDoubleTapSeekExecuting) {
                    cancelDoubleTapSeek()
                }
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    /**
     * Cancels and drops the seek task when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = null
    }

    /**
     * When it handles the tap, it returns the GestureListener default result; otherwise it returns
     * false so the gesture is not consumed.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (
            (isDoubleTapSeekExecuting && continuousSingleTapEnabled).not() &&
            uiContext?.isDoubleTapDisabled()?.value != true &&
            isLoopPlaying.not()
        ) {
            seekOnTap(event.x, event.y)
            return super<GestureController.GestureListener>.onDoubleTap(event)
        }
        return false
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        isSeekProceed = true
    }

    private fun seekOnTap(
        x: Float,
        y: Float
    ) {
        val player = this.player
        // Requires a tap inside this view, a bound player, an enabled view and an open
        // canDoubleTap gate. The player must also be seekable and not seek-blocked.
        if (
            isPointInside(x.toInt(), y.toInt()) &&
            player != null &&
            isEnabled &&
            canDoubleTap &&
            !player.isSeekBlocked() &&
            player.isSeekable()
        ) {
            if (uiContext?.isAdShowing()?.value == true) return
            if (uiContext?.isReplayShowing()?.value == true) return

            // Splits at half the width. With a width of 1080, x=500 seeks backward and x=540 seeks
            // forward.
            val isBackward = x < width / 2f
            if (isBackward) {
                // A paused player at position 0 cannot go backward, so such a tap is ignored.
                val canBackward =
                    uiContext?.playerState()?.value == Player2.PlayerState.PLAYING || player.currentPosition() > 0
                if (!canBackward) return

                setBackgroundResource(R.drawable.bg_backward_gradation)

                findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                    R.id.v_backward_effect
                ).startEffect()

                // The run ends when the effect completes, which lets the task loop finish.
                findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                    R.id.v_backward_effect,
                ).setOnDoubleTapEffectCompleteListener {
                    resetDoubleTapState()
                }

                // Captures this tap's x and y, so a click repeats the same side.
                if (continuousSingleTapEnabled) {
                    findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                        R.id.v_backward_effect,
                    ).setOnClickListener {
                        seekOnTap(x, y)
                    }
                }

                // Checked before the add, so only a tap arriving while idle starts the task; later
                // taps only enqueue.
                if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                    startSeekTask()
                }

                // With a 10-second offset this queues -10000.
                doubleTapPendingQueue.add(
                    TimeUnit.SECONDS.toMillis(-seekOffsetSecond.toLong())
                )
            } else {
                // Forward is also refused when forward seeking is blocked, even if the position
                // allows it.
                val canForward =
                    uiContext?.playerState()?.value == Player2.PlayerState.PLAYING || player.currentPosition() < player.duration
                if (!canForward || player.isForwardSeekBlocked()) return

                setBackgroundResource(R.drawable.bg_forward_gradation)

                findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                    R.id.v_forward_effect
                ).startEffect()

                findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                    R.id.v_forward_effect,
                ).setOnDoubleTapEffectCompleteListener {
                    resetDoubleTapState()
                }

                if (continuousSingleTapEnabled) {
                    findViewById<ShoppingLiveCustomDoubleTapEffectView>(
                        R.id.v_forward_effect,
                    ).setOnClickListener {
                        seekOnTap(x, y)
                    }
                }

                if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                    startSeekTask()
                }

                doubleTapPendingQueue.add(
                    TimeUnit.SECONDS.toMillis(seekOffsetSecond.toLong())
                )
            }

            // Every UI listener learns the side and the tap's x, for both directions.
            uiContext?.uiEventListeners()?.forEach {
                it.onDoubleTapAction(
                    if (isBackward) DoubleTapAction.LEFT else DoubleTapAction.RIGHT,
                    x
                )
            }
        }
    }

    /**
     * The flag is set before execute, so the loop condition already holds when the task starts.
     */
    private fun startSeekTask() {
        isDoubleTapSeekExecuting = true
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = DoubleTapSeekTask().apply {
            execute(null)
        }
    }

    /**
     * Stops the effects and pending offsets but leaves the flags as they are.
     */
    private fun cancelDoubleTapSeek() {
        findViewById<ShoppingLiveCustomDoubleTapEffectView>(
            R.id.v_backward_effect
        ).cancelEffect()

        findViewById<ShoppingLiveCustomDoubleTapEffectView>(
            R.id.v_forward_effect
        ).cancelEffect()

        doubleTapPendingQueue.clear()
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = null
    }

    /**
     * Called on effect completion. It removes the gradient background, reopens every gate and
     * notifies the listeners.
     */
    private fun resetDoubleTapState() {
        setBackground(null)
        isDoubleTapSeekExecuting = false
        isSeekProceed = true
        canDoubleTap = true
        uiContext?.uiEventListeners()?.forEach { it.onDoubleTapActionFinished() }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DoubleTapSeekTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Sums up the queued tap offsets and seeks once per batch, waiting for the previous seek to finish
            while (isDoubleTapSeekExecuting || doubleTapPendingQueue.isNotEmpty()) {
                // Spins without sleeping. While buffering, the continue retries immediately and
                // leaves the queue untouched.
                if (doubleTapPendingQueue.isNotEmpty() && isSeekProceed) {
                    if (player?.state == Player2.PlayerState.BUFFERING) {
                        continue
                    }

                    // Taps queued before this drain merge into one seek, so [10000, 10000, -10000]
                    // seeks +10000.
                    var offsetPosition = 0L
                    while (doubleTapPendingQueue.isNotEmpty()) {
                        offsetPosition += doubleTapPendingQueue.poll() ?: 0L
                    }
                    player?.let { prismPlayer ->
                        // Cleared here in the loop rather than in the posted runnable so the next
                        // batch cannot start before this seek is even issued.
                        isSeekProceed = false
                        Scheduler.post {
                            // At position 5000 with -10000, the target -5000 closes canDoubleTap
                            // and is clamped to 0.
                            var newPosition = prismPlayer.currentPosition() + offsetPosition

                            if (newPosition >= prismPlayer.duration ||
                                newPosition < 0
                            ) {
                                canDoubleTap = false
                            }

                            // Keeps the target within 0..duration even after blocking further
                            // taps.
                            newPosition = newPosition
                                .coerceAtLeast(0)
                                .coerceAtMost(prismPlayer.duration)

                            prismPlayer.seekTo(newPosition)
                        }
                    }
                }
            }
            return null
        }
    }

    init {
        // Inflates the effect views into this layout; the seekOffsetSecond setter and seekOnTap
        // look them up by id.
        LayoutInflater
            .from(context)
            .inflate(R.layout.m_delegate_shopping_live_custom_double_tap, this)

        seekOffsetSecond = SEEK_OFFSET_SECOND
    }

    companion object {
        /**
         * Default seek step in seconds, used per tap and shown by both effect views.
         */
        const val SEEK_OFFSET_SECOND = 10
    }
}
