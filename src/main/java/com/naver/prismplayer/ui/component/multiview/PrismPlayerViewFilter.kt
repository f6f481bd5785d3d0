/*
 * Predicate that is true only for ViewGroups that are PrismPlayerView instances, subclasses
 * included.
 */
package com.naver.prismplayer.ui.component.multiview

import android.view.ViewGroup
import com.naver.prismplayer.ui.PrismPlayerView

internal object PrismPlayerViewFilter : (ViewGroup) -> Boolean {

    override fun invoke(it: ViewGroup): Boolean =
        it is PrismPlayerView
}
