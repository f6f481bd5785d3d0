/*
 * Shows a live-status badge image on the player, deriving its drawable, visibility and selected
 * state from observable values on an attached UiContext. XML attributes set the initial live
 * drawable and whether tapping the badge also resumes playback. attachUiContext wires
 * subscriptions that call updateDrawable, updateVisibility and updateSelected as player state,
 * live flag, seek-bar theme, title and progress change. A click on a seekable live stream that
 * lags behind real time seeks to the default position, and progress callbacks keep the selected
 * state current.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.seekToDefault
import com.naver.prismplayer.ui.FinishBehavior
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.PlayerListener

/**
 * Badge that makes multiple decorations by media type
 */
open class MediaTypeBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, PlayerListener {

    private var uiContext: UiContext? = null
    private var liveBadgeDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.plm_ic_xx_asset_default_live_badge)

    /**
     * When true, a click that jumps back to the live position also resumes a paused player; read
     * from plm_liveRealTimeAutoPlay, default false.
     */
    private var liveRealTimeAutoPlay: Boolean = false

    init {
        // Makes the view clickable, so performClick runs even without an OnClickListener.
        isClickable = true
        val array = context.obtainStyledAttributes(attrs, R.styleable.MediaTypeBadge)
        // The XML drawable replaces the default only if given; the title/progress subscription
        // later assigns liveBadgeDrawable again.
        if (array.hasValue(R.styleable.MediaTypeBadge_plm_liveBadge)) {
            liveBadgeDrawable = array.getDrawable(R.styleable.MediaTypeBadge_plm_liveBadge)
        }
        liveRealTimeAutoPlay = array.getBoolean(R.styleable.MediaTypeBadge_plm_liveRealTimeAutoPlay, liveRealTimeAutoPlay)
        array.recycle()
    }

    private fun updateDrawable() {
        // While settings are initializing, the requesting-info image set by the theme subscription
        // is left in place.
        if (uiContext?.isInitSettings()?.get() == true) {
            return
        }

        // The live badge appears only for a live stream under the CONTENT seek-bar theme; every
        // other case hides the view.
        if (uiContext?.isLive()?.get() == true && uiContext?.seekBarTheme()?.get() == SeekBarTheme.CONTENT) {
            setDrawable(liveBadgeDrawable)
            return
        }

        setDrawable(Int.MIN_VALUE)
    }

    private fun updateSelected() {
        // With no UiContext the badge counts as selected.
        isSelected = uiContext?.isRealTime() ?: true
    }

    private fun updateVisibility() {
        val state = uiContext?.playerState()?.get()
        // After playback finishes the badge hides only when the next video follows; otherwise it
        // stays shown regardless of theme.
        if (state == PlayerState.FINISHED) {
            visibility = if (uiContext?.finishBehavior()?.get() == FinishBehavior.NEXT_VIDEO) View.GONE else View.VISIBLE
        } else {
            visibility = if (uiContext?.seekBarTheme()?.get() == SeekBarTheme.CONTENT) View.VISIBLE else View.GONE
        }
    }

    // Int.MIN_VALUE hides the badge instead of loading a drawable
    private fun setDrawable(@DrawableRes drawableId: Int) {
        if (drawableId != Int.MIN_VALUE) {
            visibility = View.VISIBLE
            setImageDrawable(ContextCompat.getDrawable(context, drawableId))
        } else {
            visibility = View.GONE
        }
    }

    /**
     * A null drawable hides the view instead of clearing the image.
     */
    private fun setDrawable(drawable: Drawable?) {
        if (null != drawable) {
            visibility = View.VISIBLE
            setImageDrawable(drawable)
        } else {
            visibility = View.GONE
        }
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        // Seeds the selected state before any subscription fires.
        isSelected = uiContext.isRealTime()

        uiContext.playerState()
            .subscribe {
                // An error hides the badge; other states are not handled by this subscription.
                if (it == PlayerState.ERROR) {
                    visibility = View.GONE
                }
            }
        uiContext.isLive().subscribe { updateDrawable() }
        uiContext.isSeekable().subscribe { updateSelected() }
        uiContext.finishBehavior().subscribe { updateVisibility() }
        uiContext.seekBarTheme().combineSubscribe(uiContext.isInitSettings()) { (seekBarTheme, isInitSettings) ->
            when {
                // For live streams only visibility is recalculated here; the drawable comes from
                // updateDrawable via the isLive and title/progress subscriptions.
                uiContext.isLive().get() -> updateVisibility()
                isInitSettings -> setDrawable(R.drawable.plm_ic_xx_asset_requesting_info)
                else -> setDrawable(Int.MIN_VALUE)
            }
        }

        uiContext.title().combineSubscribe(uiContext.progress()) { (title, progress) ->
            liveBadgeDrawable = ContextCompat.getDrawable(
                context,
                when {
                    // Example: title "News" with progress 1.0 picks the latest-live badge; an
                    // empty title, or progress 0.8, picks the plain live badge.
                    title.isNotEmpty() && progress >= 1f -> R.drawable.plm_ic_xx_asset_latest_live_badge
                    else -> R.drawable.plm_ic_xx_asset_live_badge
                }
            )
            // Reapplies the new drawable at once, without waiting for isLive to change.
            updateDrawable()
        }
    }

    override fun detachUiContext(uiContext: UiContext) {
        // With uiContext null, performClick does only the default click handling.
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // Only a live, seekable stream that is behind real time jumps; otherwise the click passes
        // straight to the default handling.
        if (uiContext?.isLive()?.get() == true && uiContext?.isRealTime() == false && uiContext?.isSeekable()?.get() == true) {
            uiContext?.player()?.seekToDefault()
            if (liveRealTimeAutoPlay && uiContext?.playerState()?.get() == Player2.PlayerState.PAUSED) {
                uiContext?.player()?.play()
            }
        }
        return super.performClick()
    }

    override fun onProgress(progress: Long, duration: Long) {
        // Selection is refreshed on every progress tick, since real-time status can change as
        // playback advances.
        updateSelected()
    }
}
