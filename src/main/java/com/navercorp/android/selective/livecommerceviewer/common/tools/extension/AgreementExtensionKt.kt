/*
 * Decides, for a viewer action, whether to run it directly, ask for login, or open an agreement
 * dialog. Checks run in a fixed order: non-live content first, then login state when needToLogin
 * is set, then the stored policy agreement. Only if all of those fall through is
 * showAgreementDialog called with a URL. Naver and external account types are judged by separate
 * agreement flags and URLs.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.agreements.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.model.agreements.getExternalPolicyLinkUrl
import com.navercorp.android.selective.livecommerceviewer.model.agreements.isExternalUserAgreementAccepted
import com.navercorp.android.selective.livecommerceviewer.model.agreements.isShowDialog
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerPreferenceKey

private const val TAG = "AgreementExtension"

fun checkAgreement2(
    isLive: Boolean,
    startType: ShoppingLiveViewerAgreementFragmentStartType,
    liveId: Long,
    linkedAction: (() -> Unit)? = null,
    loginAction: (() -> Unit)? = null,
    showAgreementDialog: ((String) -> Unit)? = null,
    needToLogin: Boolean = true
) {
    // Logs the inputs and the stored agreement state; it reads policyUserAgreement several times
    // and changes nothing.
    ViewerLogger2.logDebug(
        TAG,
        "$TAG > checkAgreement() : \n" +
            "isLive=$isLive, \n" +
            "needToLogin=$needToLogin, \n" +
            "ShoppingLiveViewerPreferenceKey.getViewerAgreementKey()=${ViewerPreferenceKey.viewerAgreementKey()}, \n" +
            "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()=${AgreementTracker.policyUserAgreement()}, \n" +
            "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.isShowDialog()=${AgreementTracker.policyUserAgreement()?.isShowDialog()}, \n" +
            "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.isExternalUserAgreementAccepted()=${AgreementTracker.policyUserAgreement()?.isExternalUserAgreementAccepted()}"
    )

    // Content that isn't live skips the login and agreement checks altogether.
    if (!isLive) {
        linkedAction?.invoke()
        return
    }

    if (needToLogin) {
        // An account type that is neither Naver nor external passes this block without any login
        // check.
        if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
            if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn().not()) {
                when (startType) {
                    // A logged-out Naver user may still share; every other start type is sent to
                    // login.
                    ShoppingLiveViewerAgreementFragmentStartType.SHARE -> linkedAction?.invoke()
                    else -> loginAction?.invoke()
                }
                return
            }
        } else if (ShoppingLiveViewerSdkConfigsManager.isExternalAuthAccountType()) {
            if (!ShoppingLiveViewerSdkConfigsManager.isExternalLoggedIn()) {
                loginAction?.invoke()
                return
            }
        }
    }

    if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
        // A null agreement compares unequal to false, so it falls through to the dialog rather
        // than running the action.
        if (AgreementTracker.policyUserAgreement()?.isShowDialog() == false) {
            linkedAction?.invoke()
            return
        }
    } else {
        // Any non-Naver account type lands here and needs an explicit true, so a null agreement
        // also leads to the dialog.
        if (AgreementTracker.policyUserAgreement()?.isExternalUserAgreementAccepted() == true) {
            linkedAction?.invoke()
            return
        }
    }

    if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
        showAgreementDialog?.invoke(ApiEndpoints.agreementUrl(liveId))
    } else {
        // Falls back to an empty string when the stored agreement or its link is null.
        showAgreementDialog?.invoke(AgreementTracker.policyUserAgreement()?.getExternalPolicyLinkUrl() ?: "")
    }
}
