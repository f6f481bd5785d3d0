package com.navercorp.android.selective.livecommerceviewer.config

import resources.R

/** Look of the viewer that a host may change: dialog option marks, header spacing, enter/exit animation time. */
abstract class ShoppingLiveViewerSdkUiConfigs {
    open val dialogMultiOptionResId: Int = R.drawable.shopping_live_viewer_dialog_checkbox

    open val dialogHeaderLetterSpacing: Float = -0.01f

    open val enterOrOutAnimationDuration: Long = 300L
}
