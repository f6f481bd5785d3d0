package com.navercorp.android.selective.livecommerceviewer.model.result

/**
 * Data a page in the modal web view sends through its JavaScript bridge: the terms agreement ("agreement"), a message
 * to show ("message") or a page to open ("navigation").
 */
data class ShoppingLiveViewerWebDataResult(
    val type: String? = null,
    val agreement: ShoppingLiveViewerAgreementResult? = null,
    val message: String? = null,
    val url: String? = null,
) {
    val isAgreement get() = type == "agreement"
    val isWebMessage get() = type == "message"
    val isNavigation get() = type == "navigation"
}

/** The terms page's answer: agreed or not, with the alarm too, or an error and its message. */
data class ShoppingLiveViewerAgreementResult(
    val isAgreement: Boolean? = null,
    val isAlarmAgreement: Boolean = false,
    val error: String? = null,
    val errorMessage: String? = null,
)
