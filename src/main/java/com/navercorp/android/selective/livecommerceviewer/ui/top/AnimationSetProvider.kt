package com.navercorp.android.selective.livecommerceviewer.ui.top

import android.view.animation.AnimationSet

/**
 * Stateless, so one shared instance serves all callers; the constructor is private.
 */
internal class AnimationSetProvider private constructor() : () -> AnimationSet {
    // Each call creates a new set whose animations share its interpolator
    override fun invoke(): AnimationSet {
        return AnimationSet(true)
    }

    companion object {
        @JvmField
        val sharedInstance: AnimationSetProvider = AnimationSetProvider()
    }
}
