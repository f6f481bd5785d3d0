package com.navercorp.android.selective.livecommerceviewer.ui

/** Base of the listeners a viewer screen holds to reach its root. */
interface ShoppingLiveViewerRootBase
