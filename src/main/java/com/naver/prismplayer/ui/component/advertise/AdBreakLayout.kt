/*
 * Shows an ad-break notice view. It fades in when the player signals an upcoming ad break. It
 * hides when playback starts, when the stream type switches to an ad, or 2000 ms after the
 * hide-notice event. Its shown state is kept in the attached UiContext's adBreakNoticeVisible
 * flag, so a later attach can restore it. It also slides vertically with the control bar's
 * visibility.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.translateVisibility
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.videoadvertise.AdEvent

open class AdBreakLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    UiComponent,
    PlayerListener,
    UiEventListener {

    private var uiContext: UiContext? = null

    protected var translateByOverlay = true
    /**
     * Defaults to 20 dp in pixels and can be overridden by the translateOffset attribute.
     */
    private var translateOffset = DisplayUtils.dpToPx(resources.displayMetrics, 20f)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdBreakLayout)
        translateByOverlay =
            a.getBoolean(R.styleable.AdBreakLayout_translateByOverlay, translateByOverlay)
        translateOffset =
            a.getDimensionPixelOffset(R.styleable.AdBreakLayout_translateOffset, translateOffset)
        a.recycle()
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.SHOW_AD_BREAK_NOTICE -> {
                fadeIn()
            }
            AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE -> {
                // The notice stays on screen for 2000 ms after this event before hide runs.
                postDelayed({ hide() }, 2000L)
            }
            else -> {
            }
        }
    }

    override fun onPlayStarted() {
        hide()
    }

    private fun hide() {
        visibility = View.GONE
        // Clearing the shared flag keeps a later attach from showing the notice again.
        uiContext?.adBreakNoticeVisible?.value = false
    }

    /**
     * Restores a notice that was showing before attach, but if an ad is already playing it clears
     * the flag instead. A false or null flag leaves visibility unchanged.
     */
    private fun updateVisibility(uiContext: UiContext) {
        if (uiContext.adBreakNoticeVisible.value == true) {
            if (uiContext.player?.isPlayingAd == true) {
                hide()
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    private fun fadeIn() {
        // Falls back to true when there is no context or no bar value yet, so the notice starts in
        // its bar-visible position.
        val isBarVisible: Boolean = uiContext?.run {
            barVisible.value ?: true
        } ?: true
        // A duration of 0 places the view at once, before the fade starts.
        translateVisibility(
            this, isBarVisible,
            translateOffset,
            0
        )
        // Alpha goes from 0 to 1 over 1000 ms. The view is made visible first so the fade can be
        // seen.
        ObjectAnimator.ofFloat(this, TextView.ALPHA, 0f, 1f)?.run {
            visibility = View.VISIBLE
            duration = 1000
            start()
            uiContext?.run {
                adBreakNoticeVisible.value = true
            }
        }
    }

    override fun attach(uiContext: UiContext) {
        this.uiContext = uiContext
        updateVisibility(uiContext)

        // The notice is hidden as soon as the stream switches to an ad.
        uiContext.streamType.subscribe { streamType ->
            if (streamType == SeekBarTheme.AD) {
                hide()
            }
        }
    }

    override fun detach(uiContext: UiContext) {
        this.uiContext = null
        visibility = View.GONE
    }

    override fun setBarVisible(visible: Boolean) {
        // Only a visible notice follows the bar, over 200 ms. A hidden one is repositioned by the
        // next fadeIn.
        if (visibility == View.VISIBLE && translateByOverlay) {
            translateVisibility(
                this,
                visible,
                translateOffset,
                TRANSLATE_ANIMATE_DURATION
            )
        }
    }

    companion object {
        private const val TRANSLATE_ANIMATE_DURATION: Long = 200
    }
}
