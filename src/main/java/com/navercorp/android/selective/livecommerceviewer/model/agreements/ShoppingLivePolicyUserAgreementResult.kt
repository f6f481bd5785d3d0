package com.navercorp.android.selective.livecommerceviewer.model.agreements

/**
 * The user's answer to the viewer's terms, as the live's init configuration gives it: whether the terms dialog is still
 * to be shown (service users), whether an outside service's user accepted them, and that service's terms page.
 */
data class ShoppingLivePolicyUserAgreementResult(
    val showDialog: Boolean? = null,
    val externalUserAgreementAccepted: Boolean? = null,
    val externalPolicyLinkUrl: String? = null,
)

/** The terms are to be shown unless the server said they were agreed to. */
fun ShoppingLivePolicyUserAgreementResult.isShowDialog(): Boolean = showDialog != false

fun ShoppingLivePolicyUserAgreementResult.isExternalUserAgreementAccepted(): Boolean = externalUserAgreementAccepted == true

fun ShoppingLivePolicyUserAgreementResult.getExternalPolicyLinkUrl(): String? = externalPolicyLinkUrl
