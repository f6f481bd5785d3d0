package com.navercorp.android.selective.livecommerceviewer.api

/**
 * Base URLs of the viewer's servers. serverUrl (or the system property "lcv.server.url") points
 * them all at one other server, e.g. a stub server on this machine; unset, the service hosts are used.
 */
object ApiEndpoints {
    private const val SERVICE_URL = "https://shoppinglive.naver.com/"
    private const val VIEWER_SERVER_URL = "https://viewer.example/"
    private const val THUMBNAIL_URL = "https://dthumb.example"

    @JvmStatic
    var serverUrl: String? = null

    private fun url(serviceUrl: String) = serverUrl ?: System.getProperty("lcv.server.url") ?: serviceUrl

    /** Base of the REST API (ShoppingLiveViewerSandBoxApi, short clips). */
    fun getBaseUrl(): String = url(SERVICE_URL)

    /** Base of file downloads (ShoppingLiveViewerApi). */
    fun getViewerServerUrl(): String = url(VIEWER_SERVER_URL)

    /** Base of the viewer's own pages (live-end addresses), without the closing slash. */
    fun liveEndBaseUrl(): String = url(SERVICE_URL).trimEnd('/')

    /** Base of thumbnail URLs (ThumbnailUrlBuilder), without the closing slash. */
    fun thumbnailBaseUrl(): String = url(THUMBNAIL_URL).trimEnd('/')

    /** Base of LCS beacons, whose full URLs the requests carry. */
    fun getLcsBaseUrl(): String = url(SERVICE_URL)

    /** The viewer's terms page for a live (service users). */
    fun agreementUrl(liveId: Long): String = liveEndBaseUrl() + "/agreements?liveId=" + liveId

    /** The promotion (event) page of a live. */
    fun getPromotionUrl(viewerId: Long): String = liveEndBaseUrl() + "/lives/" + viewerId + "/promotion"

    /** Real builds report to the primary analytics feed. */
    fun isPrimaryFeed(): Boolean = flavor.FlavorManager.isReal()
}
