/*
 * Zero-argument factory that builds a new AnimationSet on every call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import android.view.animation.AnimationSet
import kotlin.jvm.internal.Lambda

internal object AnimationSetFactory : Lambda<AnimationSet>(0), () -> AnimationSet {

    override fun invoke(): AnimationSet {
        // Passing true makes the child animations share this set's interpolator.
        return AnimationSet(true)
    }

}
