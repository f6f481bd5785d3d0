/*
 * Connects an AppCompatSeekBar to the prism player's UI context. bind stores the context and
 * subscribes to seekability, seek-bar theme and ad-break notice; unbind drops the stored
 * reference. onProgress updates the bar's max and position unless the user is dragging. A user
 * move dispatches seek events to listeners, and releasing the thumb seeks the player to the bar's
 * progress. While seekEnabled is false, touches are refused entirely. The companion exposes the
 * drag flag and the default drawables to code outside the class.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe

/** The viewer's seek bar: follows playback, seeks where the user lets go and tells the player view's listeners. */
class ShoppingLiveCustomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr), UiComponent, PlayerListener {
    private var uiContext: UiContext? = null
    /**
     * The drawables as inflated, captured before any theme changes them, and readable through the
     * companion.
     */
    private val defaultThumb: Drawable? = thumb
    private val defaultProgress: Drawable? = progressDrawable
    /**
     * True from touch start to touch stop; during that time onProgress leaves the thumb under the
     * finger instead of following playback.
     */
    private var dragging = false

    /** Whether touches move the bar. */
    var seekEnabled = true

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only changes made by the user are dispatched as seeks, while UI event listeners
                // hear every change, with fromUser passed along.
                if (fromUser) uiContext?.listeners?.forEach(DispatchSeek(this@ShoppingLiveCustomSeekBar, progress, true))
                uiContext?.uiEventListeners?.forEach { it.onSeekBarProgressChanged(seekBar, progress, fromUser, false) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                // The player seeks once, on release, to the bar's progress, which is in the same
                // units onProgress gives the bar.
                uiContext?.player?.seekTo(progress.toLong())
                uiContext?.listeners?.forEach(DispatchSeekEnd)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the touch, so the bar does not move and the touch falls
        // through.
        if (!seekEnabled) return false
        // Touch end is dispatched for both up and cancel, before the seek bar handles the event
        // itself.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) uiContext?.listeners?.forEach(DispatchTouchEnd)
        return super.onTouchEvent(event)
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.isSeekable.combineSubscribe(uiContext.seekBarTheme, UpdateThumbAndVisibility(uiContext, this))
        uiContext.isShowAdBreakNotice.subscribe(onChange = SeekEnabledUpdater(uiContext, this))
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun onProgress(position: Long, bufferedPosition: Long, duration: Long) {
        val player = uiContext?.player ?: return
        // max is reset on every tick, so a duration that changes is followed.
        max = duration.toInt()
        if (!dragging) progress = position.toInt()
        // Listeners are told after the bar is updated; without a player, the method returns before
        // any of this.
        uiContext?.listeners?.forEach(DispatchProgressUpdate(player))
    }

    companion object {
        fun getThumbState(seekBar: ShoppingLiveCustomSeekBar) = seekBar.dragging
        fun setThumb(seekBar: ShoppingLiveCustomSeekBar, thumb: Drawable?) = seekBar.setThumb(thumb)
        fun getDefaultThumb(seekBar: ShoppingLiveCustomSeekBar) = seekBar.defaultThumb
        fun getDefaultProgress(seekBar: ShoppingLiveCustomSeekBar) = seekBar.defaultProgress
    }
}
