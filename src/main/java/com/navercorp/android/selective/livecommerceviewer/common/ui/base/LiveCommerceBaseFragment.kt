package com.navercorp.android.selective.livecommerceviewer.common.ui.base

import android.graphics.Color
import androidx.fragment.app.Fragment

/** Base of the viewer's screens: the root view they keep and how they want back presses and bars handled. */
open class LiveCommerceBaseFragment : Fragment() {
    var rootView: android.view.View? = null

    /** True when the back press was used. */
    open fun handleBackPressed(): Boolean = false

    open fun getStatusBarColor(): Int = Color.BLACK

    open fun isBlackStatusBarText(): Boolean = false

    open fun isToolbarVisible(): Boolean = true

    open fun getBackgroundColor(): Int = Color.WHITE

    open fun isTransparentBackground(): Boolean = true
}
