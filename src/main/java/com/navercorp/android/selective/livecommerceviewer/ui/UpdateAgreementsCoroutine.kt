/*
 * Applies an agreement result from the web layer. It may open alarm settings, then either shows an
 * error, ignores a refusal, or on consent tracks it and runs onAgreed. The modal web view is
 * hidden on every path once an agreement is present.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isNullOrFalse
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewProvider

internal suspend fun updateAgreementsCoroutine(
    result: ShoppingLiveViewerWebDataResult,
    model: ShoppingLiveViewerViewModel,
    modalWebViewProvider: ModalWebViewProvider,
    onAgreed: (() -> Unit)?
) {
    val agreement = result.agreement ?: return
    // Alarm settings open even when the error or refusal branch follows.
    if (agreement.isAlarmAgreement) {
        model.showAlarmSetting()
    }
    if (agreement.error != null) {
        model.errorMessageLiveData.value = agreement.errorMessage
        modalWebViewProvider.hide()
        return
    }
    // If isNullOrFalse reports the flag unset or false, the modal closes without tracking or
    // calling onAgreed.
    if (agreement.isAgreement.isNullOrFalse()) {
        modalWebViewProvider.hide()
        return
    }
    AgreementTracker.trackAgreed()
    onAgreed?.invoke()
    modalWebViewProvider.hide()
}
