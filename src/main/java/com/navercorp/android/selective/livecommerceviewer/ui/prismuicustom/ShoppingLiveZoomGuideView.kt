/*
 * Shows a one-time zoom-in hint and a one-time zoom-out hint as an image button over the player.
 * bind subscribes to the UiContext streams: a change in playerState or isZoomable re-checks the
 * zoom-in guide, and the start of zooming schedules the zoom-out guide. setPageSelected also
 * re-checks the zoom-in guide. Each guide fades in, hides itself after a posted delay, and is
 * marked shown through AgreementTracker so later checks skip it. unbind clears the context,
 * cancels pending runnables and hides the view at once, and a double tap while zooming or a scale
 * gesture dismisses the guide.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.extensions.setVisibilityAnimated
import com.naver.prismplayer.ui.listener.GestureController
import com.naver.prismplayer.ui.listener.PlayerListener
import resources.ResourceIds

class ShoppingLiveZoomGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent, PlayerListener,
    GestureController.GestureListener {

    companion object {
        /**
         * Delays are in milliseconds: the zoom-in guide stays 4000 ms, the zoom-out guide 3000 ms,
         * and the zoom-out guide appears 1000 ms after zooming begins.
         */
        private const val ZOOM_IN_GUIDE_AUTO_HIDE = 4 * 1000L
        private const val ZOOM_OUT_GUIDE_AUTO_HIDE = 3 * 1000L
        private const val ZOOM_OUT_GUIDE_START_OFFSET = 1 * 1000L

        private const val VISIBILITY_ANIMATE_DURATION = 200L
    }

    private val zoomInGuideDrawable by lazy {
        ContextCompat.getDrawable(
            context,
            ResourceIds.DrawableResourceIds.zoom_in_guide
        )
    }

    private val zoomOutGuideDrawable by lazy {
        ContextCompat.getDrawable(
            context,
            ResourceIds.DrawableResourceIds.zoom_out_guide
        )
    }

    /**
     * Kept as fields so the same instances can be passed to removeCallbacks to cancel pending
     * posts.
     */
    private val hideRunnable = Runnable { hideGuide() }
    private val showZoomOutRunnable = Runnable { showZoomOutGuide() }

    // Persisted so that each guide is shown only once
    private var isShownZoomInGuide: Boolean
        get() = AgreementTracker.isZoomInGuideShown()
        set(value) {
            AgreementTracker.setZoomInGuideShown(value)
        }
    private var isShownZoomOutGuide: Boolean
        get() = AgreementTracker.isZoomOutGuideShown()
        set(value) {
            AgreementTracker.setZoomOutGuideShown(value)
        }

    /**
     * Null until bind and after unbind, and showZoomInGuide returns early while it is null.
     */
    private var uiContext: UiContext? = null
    private var isPageSelected: Boolean = false

    init {
        // The view starts hidden, because showAndScheduleAutoHide only shows it from GONE.
        visibility = View.GONE
        isClickable = false
        isFocusable = false
    }

    private fun showAndScheduleAutoHide(autoHideTimeOut: Long) {
        // A guide already on screen is not restarted, but the caller still sets its shown flag.
        if (visibility != View.GONE) {
            return
        }
        // Cancels any earlier hide so the new timeout counts from now.
        removeCallbacks(hideRunnable)
        setVisibilityAnimated(View.VISIBLE, VISIBILITY_ANIMATE_DURATION)
        postDelayed(hideRunnable, autoHideTimeOut)
    }

    private fun showZoomInGuide() {
        // Checks run in order: bound, not yet shown, page selected, player PLAYING, zoomable.
        // Failing any check leaves the flag unset, so a later trigger can retry.
        val context = uiContext ?: return
        if (isShownZoomInGuide) {
            return
        }
        if (!isPageSelected) {
            return
        }
        if (context.playerState.value != Player2.PlayerState.PLAYING) {
            return
        }
        if (!context.isZoomable.value) {
            return
        }
        setImageDrawable(zoomInGuideDrawable)
        showAndScheduleAutoHide(ZOOM_IN_GUIDE_AUTO_HIDE)
        isShownZoomInGuide = true
    }

    private fun showZoomOutGuide() {
        setImageDrawable(zoomOutGuideDrawable)
        showAndScheduleAutoHide(ZOOM_OUT_GUIDE_AUTO_HIDE)
        isShownZoomOutGuide = true
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Re-evaluates the zoom-in guide whenever either playerState or isZoomable emits.
        uiContext.playerState.combineSubscribe(uiContext.isZoomable) {
            showZoomInGuide()
        }
        uiContext.isZooming.subscribe { isZooming ->
            if (isZooming && !isShownZoomOutGuide) {
                postDelayed(showZoomOutRunnable, ZOOM_OUT_GUIDE_START_OFFSET)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
        removeCallbacks(hideRunnable)
        removeCallbacks(showZoomOutRunnable)
        visibility = View.GONE
    }

    fun hideGuide() {
        // Only hides from VISIBLE, and the drawable is cleared after the fade finishes.
        if (visibility != View.VISIBLE) {
            return
        }
        removeCallbacks(hideRunnable)
        animateVisibility(View.GONE, VISIBILITY_ANIMATE_DURATION) { setImageDrawable(null) }
    }

    // While zooming, a double tap only dismisses the guide
    override fun onDoubleTap(event: MotionEvent): Boolean {
        // Uses the default handling when unbound or not zooming, so the tap is consumed only
        // during an active zoom.
        uiContext?.isZooming?.value?.let {
            if (!it) return super.onDoubleTap(event)
        } ?: return super.onDoubleTap(event)

        hideGuide()
        return true
    }

    fun setPageSelected(isPageSelected: Boolean) {
        this.isPageSelected = isPageSelected
        showZoomInGuide()
    }

    /**
     * Any scale gesture dismisses the guide.
     */
    internal fun hideOnScale(detector: ScaleGestureDetector) = hideGuide()
}
