package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigs

/** The viewer's default look for live-solution (outside service) hosts. */
class ShoppingLiveSolutionUiConfigs : ShoppingLiveViewerSdkUiConfigs()
