/*
 * Predicate that is true only for Views that are MultiViewLayout instances, subclasses included.
 */
package com.naver.prismplayer.ui.component.multiview

import android.view.View
import com.naver.prismplayer.video.MultiViewLayout

internal object VideoViewFilter : (View) -> Boolean {

    override fun invoke(it: View): Boolean =
            it is MultiViewLayout
}
