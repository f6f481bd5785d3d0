package com.navercorp.android.selective.livecommerceviewer.livesolution

/** The access token of the outside service's signed-in user (live solution). */
object ShoppingLiveViewerExternalTokenManager {
    var accessToken: String? = null
}
