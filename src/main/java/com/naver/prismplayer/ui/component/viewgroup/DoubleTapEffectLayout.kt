package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.extensions.updateText
import com.naver.prismplayer.ui.listener.PlayerListener
import com.naver.prismplayer.utils.subscribe

class DoubleTapEffectLayout(
        context: Context,
        attributeSet: AttributeSet
) : FrameLayout(context, attributeSet), UiComponent, PlayerListener {

    private val doubleTapEventHandler = Handler(Looper.getMainLooper())

    private val backgroundView: View? by lazy { findViewById<View>(R.id.double_tap_effect_background_view) }

    private val descriptionView: TextView? by lazy { findViewById<TextView>(R.id.double_tap_effect_description_text) }

    private val arrowViews: Array<View> by lazy {
        arrayOf(
                findViewById<View>(R.id.firstArrow),
                findViewById<View>(R.id.secondArrow),
                findViewById<View>(R.id.thirdArrow)
        )
    }
    private val backgroundFadeInAnimation: AlphaAnimation by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = BACKGROUND_ANIMATE_DURATION
        }
    }
    private val backgroundFadeOutAnimation: AlphaAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = BACKGROUND_ANIMATE_DURATION
            // Keeps the views transparent until clearAnimations() runs.
            fillAfter = true
        }
    }

    private var seekTime: Int = 0
        set(value) {
            field = value
            descriptionView?.updateText("$value")
        }

    private var uiContext: UiContext? = null

    private inner class ArrowFadeAnimationSet : AnimationSet(true) {
        init {
            addAnimation(AlphaAnimation(0f, 1f).apply {
                duration = ARROW_ANIMATE_DURATION
                fillAfter = true
            })
            addAnimation(AlphaAnimation(1f, 0f).apply {
                duration = ARROW_ANIMATE_DURATION
                fillAfter = true
                // Fade-out waits until every arrow has faded in: 100 ms × 3 arrows = 300 ms.
                startOffset = ARROW_ANIMATE_DURATION * arrowViews.size
            })
        }
    }

    private val action: DoubleTapAction

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.DoubleTapEffectLayout)
        // The attribute value indexes DoubleTapAction.values(); 0 selects the first constant, and
        // an out-of-range value throws.
        action = DoubleTapAction.values()[array.getInt(R.styleable.DoubleTapEffectLayout_doubleTapEffectLayoutAction, 0)]
        array?.recycle()
    }

    private fun clearAnimations() {
        backgroundView?.run { clearAnimation() }
        descriptionView?.run { clearAnimation() }
    }

    private fun startArrowAnimations() {
        arrowViews.forEachIndexed { index, view ->
            val animation = ArrowFadeAnimationSet()
            // Staggers each arrow by the set's duration so the arrows light up one after another.
            animation.startOffset = animation.duration * index
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {

                }

                override fun onAnimationStart(p0: Animation?) {

                }
            })
            view.startAnimation(animation)
        }
    }

    private val backgroundFadeRunnable: Runnable = Runnable {
        backgroundView?.startAnimation(backgroundFadeOutAnimation)
        descriptionView?.startAnimation(backgroundFadeOutAnimation)
    }

    private fun showWithAnimation() {
        // The fade-in runs only on the first tap; later taps keep the layout visible and only
        // restart the arrows.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            backgroundView?.startAnimation(backgroundFadeInAnimation)
            descriptionView?.startAnimation(backgroundFadeInAnimation)
        }
        // The background fades out 600 ms after the latest tap, before the 900 ms hide.
        doubleTapEventHandler.postDelayed(backgroundFadeRunnable, 600)
        startArrowAnimations()
    }

    fun hideWithAnimation() {
        if (visibility == View.VISIBLE) {
            // Resets the accumulated seconds only when the layout was visible, so listeners are
            // notified once per burst.
            seekTime = 0
            clearAnimations()
            visibility = View.INVISIBLE
            uiContext?.notifyListeners { it.onDoubleTapFinished() }
        }
    }

    override fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {
        // Each layout reacts only to taps for its own configured action.
        if (this.action != doubleTapAction) {
            return
        }
        // Drops the pending fade and hide runnables so every tap restarts the 900 ms hide window.
        doubleTapEventHandler.removeCallbacksAndMessages(null)
        clearAnimations()
        showWithAnimation()
        seekTime += seekTimeSecond
        // Integer division runs first, so the alpha steps by tap count. With 10-second taps:
        // seekTime 30 gives 30 / 10 = 3, then 3 / 20f = 0.15; from the sixth tap it is capped at
        // 0.3. A seekTimeSecond of 0 throws ArithmeticException.
        backgroundView?.apply { alpha = (seekTime / seekTimeSecond / 20f).coerceAtMost(0.3f) }
        doubleTapEventHandler.postDelayed({ hideWithAnimation() }, DOUBLE_TAP_MAINTAIN_TIME)
    }

    override fun onDetachedFromWindow() {
        hideWithAnimation()
        doubleTapEventHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (!hasWindowFocus) {
            hideWithAnimation()
            doubleTapEventHandler.removeCallbacksAndMessages(null)
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe { state ->
            if (state == Player2.PlayerState.FINISHED) {
                hideWithAnimation()
            }
        }
        uiContext.overlayVisible.subscribe { isOverlayVisible ->
            if (isOverlayVisible) {
                hideWithAnimation()
            }
        }
    }

    override fun detachUiContext(uiContext: UiContext) {
        this.uiContext = null
    }

    companion object {
        private const val DOUBLE_TAP_MAINTAIN_TIME = 900L
        private const val ARROW_ANIMATE_DURATION = 100L
        private const val BACKGROUND_ANIMATE_DURATION = 300L
    }
}
