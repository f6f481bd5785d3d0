/*
 * A frame view that shows subtitle cue text in a centered box with a semi-transparent dark
 * background, and hides itself whenever the text is blank. Text arrives through the player
 * listener's onCueText or through direct setCueText calls. Once a UiContext is attached, it hides
 * on the LOADING player state, clears text when a cast session disconnects, and clears text if
 * casting is already selected. Text size, line spacing and this view's margins inside its parent
 * follow the screen orientation, recomputed on attach and on every configuration change.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastManager
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.dp
import com.naver.prismplayer.utils.observe

/**
 * 자막용 CueText 전용 기본 컴포넌트
 */
open class SimpleSubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, PlayerListener, UiEventListener {

    /**
     * Child that draws the subtitle; the padding and background make the box wrap the text tightly
     * rather than span the whole view.
     */
    protected val subtitleTextView = AppCompatTextView(context).apply {
        val dp6 = resources.displayMetrics.dp(6f)
        val dp4 = resources.displayMetrics.dp(4f)
        alpha = 0.9f
        setTextColor(Color.WHITE)
        textSize = 12f
        setPadding(dp6, dp4, dp6, dp4)
        setBackgroundColor(Color.parseColor("#CC000000"))
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics), 1f)
        gravity = Gravity.CENTER
    }

    init {
        // Wrap-content with centered gravity keeps the box sized to the text and centered inside
        // this frame.
        addView(subtitleTextView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))
    }

    /**
     * Set on attach and cleared on detach.
     */
    private var uiContext: UiContext? = null

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        // Styling is applied at attach time so it does not have to wait for a configuration
        // change.
        updateLayoutForOrientation(resources.configuration.orientation)
        uiContext.playerState.observe { state ->
            if (state === Player2.PlayerState.LOADING) {
                visibility = View.GONE
            }
        }
        // Clearing with an empty string also hides the view, because setCueText treats blank text
        // as hidden.
        uiContext.castEvent.observe {
            if (it is CastEvent.Disconnected) {
                setCueText("")
            }
        }
        // No cue text is shown locally while casting
        if (CastManager.isSelected) {
            setCueText("")
        }
    }

    override fun detachUiContext(uiContext: UiContext) {
        visibility = View.GONE
        this.uiContext = null
    }

    /**
     * Worked values: landscape gives 18sp text, 6dp line spacing, a 16dp bottom margin and 20dp
     * side margins; any other orientation gives 12sp, 4dp, 11dp and 10dp.
     */
    protected fun updateLayoutForOrientation(orientation: Int) {
        subtitleTextView.textSize = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 18f else 12f
        subtitleTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (orientation == Configuration.ORIENTATION_LANDSCAPE) 6f else 4f, resources.displayMetrics), 1f)
        val lp = layoutParams
        val dp20 = resources.displayMetrics.dp(if (orientation == Configuration.ORIENTATION_LANDSCAPE) 20f else 10f)
        val dp16 = resources.displayMetrics.dp(if (orientation == Configuration.ORIENTATION_LANDSCAPE) 16f else 11f)
        // Margins are set only for these four parent layout param types; any other type is
        // reassigned unchanged.
        when (lp) {
            is LinearLayout.LayoutParams -> {
                lp.bottomMargin = dp16
                lp.leftMargin = dp20
                lp.rightMargin = dp20
            }
            is RelativeLayout.LayoutParams -> {
                lp.bottomMargin = dp16
                lp.leftMargin = dp20
                lp.rightMargin = dp20
            }
            is FrameLayout.LayoutParams -> {
                lp.bottomMargin = dp16
                lp.leftMargin = dp20
                lp.rightMargin = dp20
            }
            is ConstraintLayout.LayoutParams -> {
                lp.bottomMargin = dp16
                lp.leftMargin = dp20
                lp.rightMargin = dp20
            }
        }
        layoutParams = lp
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration falls back to the portrait styling.
        updateLayoutForOrientation(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onCueText(text: String) {
        setCueText(text)
    }

    fun setCueText(text: String) {
        subtitleTextView.text = text
        // isBlank is true for empty or whitespace-only text, so "  " hides the box and "Hi" shows
        // it.
        visibility = when {
            text.isBlank() -> View.GONE
            else -> View.VISIBLE
        }
    }
}
