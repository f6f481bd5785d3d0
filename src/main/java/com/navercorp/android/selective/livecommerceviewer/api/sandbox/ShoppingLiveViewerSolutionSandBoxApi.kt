package com.navercorp.android.selective.livecommerceviewer.api.sandbox

/** Live-solution variant of the viewer API (the calls it adds are not made yet). */
interface ShoppingLiveViewerSolutionSandBoxApi
