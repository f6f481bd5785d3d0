package com.navercorp.android.selective.livecommerceviewer.tools

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.model.agreements.ShoppingLivePolicyUserAgreementResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerExternalLinkTrackResult
import preferences.PreferenceManager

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

    /** The user's answer to the viewer's terms, as last given by the server or by the user (kept in the preferences). */
    fun policyUserAgreement(): ShoppingLivePolicyUserAgreementResult? =
        PreferenceManager.getInstance().getString(ViewerPreferenceKey.viewerAgreementKey())?.let { Gson().fromJson(it, ShoppingLivePolicyUserAgreementResult::class.java) }

    fun setPolicyUserAgreement(agreement: ShoppingLivePolicyUserAgreementResult?) {
        PreferenceManager.getInstance().putString(ViewerPreferenceKey.viewerAgreementKey(), agreement?.let { Gson().toJson(it) })
    }

    /** The user agreed on the terms page: the terms are not asked again. */
    fun trackAgreed() {
        agreed = true
        setPolicyUserAgreement((policyUserAgreement() ?: ShoppingLivePolicyUserAgreementResult()).copy(showDialog = false, externalUserAgreementAccepted = true))
    }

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
