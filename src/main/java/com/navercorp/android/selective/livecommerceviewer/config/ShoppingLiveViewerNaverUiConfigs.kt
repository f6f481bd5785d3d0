package com.navercorp.android.selective.livecommerceviewer.config

/** The viewer's default look for the maker's own apps. */
class ShoppingLiveViewerNaverUiConfigs : ShoppingLiveViewerSdkUiConfigs()
