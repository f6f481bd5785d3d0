@file:JvmName("SnapperFlingBehaviorKt")

package dev.chrisbanes.snapper

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Constructs a [SnapperFlingBehavior] for the given [SnapperLayoutInfo].
 *
 * @param decayAnimationSpec The decay animation spec to use for decayed flings.
 * @param springAnimationSpec The animation spec to use when the fling settles to a snap point.
 */
@Composable
@ExperimentalSnapperApi
fun rememberSnapperFlingBehavior(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    springAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
): SnapperFlingBehavior {
    // Routes through the snapIndex overload, not the deprecated maximumFlingDistance one, and
    // passes SnapperFlingBehaviorDefaults.SnapIndex as the snapIndex lambda.
    return rememberSnapperFlingBehavior(
        layoutInfo = layoutInfo,
        decayAnimationSpec = decayAnimationSpec,
        springAnimationSpec = springAnimationSpec,
        snapIndex = SnapperFlingBehaviorDefaults.SnapIndex
    )
}

/**
 * Constructs a [SnapperFlingBehavior] for the given [SnapperLayoutInfo].
 *
 * @param decayAnimationSpec The decay animation spec to use for decayed flings.
 * @param springAnimationSpec The animation spec to use when the fling settles to a snap point.
 * @param maximumFlingDistance A lambda which allows you to define the maximum distance the
 * layout should scroll after the user flings.
 */
@Composable
@Deprecated("The maximumFlingDistance parameter has been replaced with snapIndex")
@ExperimentalSnapperApi
fun rememberSnapperFlingBehavior(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    springAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    maximumFlingDistance: (SnapperLayoutInfo) -> Float = SnapperFlingBehaviorDefaults.MaximumFlingDistance,
): SnapperFlingBehavior {
    // All four arguments are remember keys, so passing a new lambda on every recomposition builds
    // a new SnapperFlingBehavior each time. Keep maximumFlingDistance stable to reuse one
    // instance.
    return remember(
        layoutInfo,
        decayAnimationSpec,
        springAnimationSpec,
        maximumFlingDistance,
    ) {
        // Built only when a key changes. Otherwise the instance from the previous composition is
        // returned as is.
        SnapperFlingBehavior(
            layoutInfo,
            decayAnimationSpec,
            springAnimationSpec,
            maximumFlingDistance,
        )
    }
}

/**
 * Constructs a [SnapperFlingBehavior] for the given [SnapperLayoutInfo].
 *
 * @param decayAnimationSpec The decay animation spec to use for decayed flings.
 * @param springAnimationSpec The animation spec to use when the fling settles to a snap point.
 * @param snapIndex A lambda which allows you to customize the snapped item when a fling happens.
 * The lambda is passed the [SnapperLayoutInfo], the start index and the target index. You should
 * return an index which you want to be reported as being snapped to.
 */
@Composable
@ExperimentalSnapperApi
fun rememberSnapperFlingBehavior(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    springAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    snapIndex: (SnapperLayoutInfo, startIndex: Int, targetIndex: Int) -> Int,
): SnapperFlingBehavior {
    // Keyed the same way as the overload above, so an unstable snapIndex lambda recreates the
    // behavior on each recomposition.
    return remember(
        layoutInfo,
        decayAnimationSpec,
        springAnimationSpec,
        snapIndex,
    ) {
        SnapperFlingBehavior(
            layoutInfo,
            decayAnimationSpec,
            springAnimationSpec,
            snapIndex,
        )
    }
}
