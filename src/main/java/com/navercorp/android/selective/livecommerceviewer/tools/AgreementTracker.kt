package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerExternalLinkTrackResult

/**
 * The external-link tracking context the viewer was opened with, kept until the user agrees to the
 * viewer's terms.
 */
object AgreementTracker {
    private var agreed = false

    @get:JvmName("externalLinkTrackResultValue")
    var externalLinkTrackResult: ShoppingLiveViewerExternalLinkTrackResult? = null

    fun getExternalLinkTrackResult(): ShoppingLiveViewerExternalLinkTrackResult? = externalLinkTrackResult

    /** When the tracking context expires (epoch ms). */
    var expireTime: Long = 0L

    fun isAgreed(): Boolean = agreed

    fun hasTrackResult(): Boolean = externalLinkTrackResult != null

    fun clearTrackResult() {
        externalLinkTrackResult = null
    }

    private var zoomInGuideShown = false
    private var zoomOutGuideShown = false

    /** Whether the player's zoom guides were shown (each is shown once). */
    fun isZoomInGuideShown() = zoomInGuideShown
    fun setZoomInGuideShown(shown: Boolean) { zoomInGuideShown = shown }
    fun isZoomOutGuideShown() = zoomOutGuideShown
    fun setZoomOutGuideShown(shown: Boolean) { zoomOutGuideShown = shown }
}
