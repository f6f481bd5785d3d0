/*
 * Lets a subclass override only the animator callbacks it needs; all four here are empty, so the
 * rest do nothing.
 */
package animator

import android.animation.Animator

/** Animator.AnimatorListener whose callbacks do nothing unless overridden. */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
