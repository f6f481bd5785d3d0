package com.navercorp.android.selective.livecommerceviewer.config

/** The UI configs of the running viewer (the defaults until the viewer sets the host's). */
object ShoppingLiveViewerSdkUiConfigsManager {
    var uiConfigs: ShoppingLiveViewerSdkUiConfigs = object : ShoppingLiveViewerSdkUiConfigs() {}

    val dialogMultiOptionResId: Int
        get() = uiConfigs.dialogMultiOptionResId

    val dialogHeaderLetterSpacing: Float
        get() = uiConfigs.dialogHeaderLetterSpacing

    fun getEnterOrOutAnimationDuration(): Long = uiConfigs.enterOrOutAnimationDuration
}
