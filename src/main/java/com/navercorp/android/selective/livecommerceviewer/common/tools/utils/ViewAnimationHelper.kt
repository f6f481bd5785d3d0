/*
 * Shared helpers for view animations: toggling visibility with optional View Animations, loading
 * animation resources with a default curve, alpha fades, scaling, and sliding a view back to zero
 * vertical translation. The fades and the translation put a listener on the view's property
 * animator and clear it when the animation ends. The fades also clear it on cancel. This matters
 * because each view reuses one animator, so a listener left in place would fire again on later
 * animations of that view.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import animator.SimpleAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.gone
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.ifTrue
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.show
import res.ResourceIds
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ViewAnimationHelper {
    const val FADE_DEFAULT_DURATION = 300L

    @JvmField
    var easeOut: Interpolator = PathInterpolatorCompat.create(0.215f, 0.61f, 0.355f, 1f)

    @JvmField
    var easeInOut: Interpolator = PathInterpolatorCompat.create(0.44f, 0.11f, 0.14f, 1f)

    /**
     * The y value 1.71 in the control points is above 1, so this curve overshoots its target
     * before settling back.
     */
    @JvmField
    var spring: Interpolator = PathInterpolatorCompat.create(0.38f, 1.71f, 0.31f, 1f)

    @JvmStatic
    fun showOrHide(view: View?, show: Boolean, showAnimation: Animation?, hideAnimation: Animation?) {
        // When the ifTrue call yields null, INVISIBLE is used, so a hidden view keeps its layout
        // space instead of being removed as with gone.
        val visibility = show.ifTrue(View.VISIBLE) ?: View.INVISIBLE

        view?.apply {
            // Nothing runs unless the visibility actually changes, so repeated calls with the same
            // state do not restart an animation.
            if (this.visibility != visibility) {
                this.visibility = visibility
                if (show && showAnimation != null) {
                    this.startAnimation(showAnimation)
                } else if (!show && hideAnimation != null) {
                    this.startAnimation(hideAnimation)
                }
            }
        }
    }

    @JvmOverloads
    @JvmStatic
    fun loadAnimation(animRsId: Int, interpolator: Interpolator = easeInOut): Animation {
        // The interpolator passed in replaces any interpolator declared in the resource.
        return AnimationUtils.loadAnimation(CommonManager.getContext(), animRsId).apply {
            this.interpolator = interpolator
        }
    }

    fun fadeIn(view: View?, duration: Long = FADE_DEFAULT_DURATION) {
        view ?: return
        // Alpha is reset first, so the fade always runs the full 0 to 1 range, even if a previous
        // fade was interrupted.
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setInterpolator(easeInOut)
            .setListener(object : SimpleAnimatorListener() {
                override fun onAnimationCancel(animation: Animator?) {
                    view.animate().setListener(null)
                    // On cancel the view is left fully transparent, and the visibility change in
                    // onAnimationEnd is skipped.
                    view.alpha = 0f
                }

                override fun onAnimationEnd(animation: Animator?) {
                    view.animate().setListener(null)
                    view.show()
                }
            })
            .start()
    }

    fun fadeOut(view: View?, duration: Long = FADE_DEFAULT_DURATION, afterAnimation: (() -> Unit)? = null) {
        view ?: return
        view.alpha = 1f
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setInterpolator(easeInOut)
            .setListener(object : SimpleAnimatorListener() {
                // A cancelled fade-out restores full opacity and does not invoke afterAnimation.
                override fun onAnimationCancel(animation: Animator?) {
                    view.animate().setListener(null)
                    view.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator?) {
                    view.animate().setListener(null)
                    // The view is set to gone before the callback runs, so the callback sees it
                    // already hidden.
                    view.gone()
                    afterAnimation?.invoke()
                }
            })
            .start()
    }

    /**
     * Each access loads a new Animation, so callers never share one instance's state.
     */
    val scaleUpAnim: Animation
        get() = loadAnimation(ResourceIds.Anim.scaleUp)

    fun scaleView(view: View?, scale: Float) {
        view?.animate()
            ?.scaleX(scale)
            ?.scaleY(scale)
            ?.setDuration(200)
            ?.start()
    }

    fun translateToOrigin(view: View?, afterAnimation: (() -> Unit)? = null, updateListener: ((animator: ValueAnimator) -> Unit)? = null) {
        view?.animate()
            ?.translationY(0f)
            ?.setDuration(200L)
            ?.setUpdateListener { animator ->
                invokeUpdateListener(updateListener, animator)
            }
            ?.setListener(object : SimpleAnimatorListener() {
                // The callback runs before both listeners are cleared. Clearing them stops a later
                // animate() call on this view from firing them again.
                override fun onAnimationEnd(animation: Animator?) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                    view.animate().setUpdateListener(null)
                }
            })
            ?.start()
    }

    /**
     * When updateListener is null, each frame update does nothing.
     */
    private fun invokeUpdateListener(updateListener: ((animator: ValueAnimator) -> Unit)?, animator: ValueAnimator) {
        updateListener?.invoke(animator)
    }
}
