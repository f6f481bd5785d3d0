/*
 * Parses a JSON string received from the web layer into a result object, then hands it to one
 * view-model handler chosen by its type flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewProvider

internal suspend fun receiveWebDataCoroutine(
    webJsonString: String,
    model: ShoppingLiveViewerViewModel,
    modalWebViewProvider: ModalWebViewProvider,
    onAgreed: (() -> Unit)?
) {
    ViewerLogger.logDebug(ShoppingLiveViewerViewModel.TAG, "ShoppingLiveViewerViewModel > onReceiveDataFromWeb > webJsonString : $webJsonString")
    // A new Gson instance is built on every call.
    val result = Gson().fromJson(webJsonString, ShoppingLiveViewerWebDataResult::class.java)

    // The flags are checked in order, so a result flagged as both agreement and web message goes
    // only to handleAgreement, and a result with none of the flags is ignored.
    when {
        result.isAgreement -> {
            model.handleAgreement(result, modalWebViewProvider, onAgreed)
        }
        result.isWebMessage -> model.handleWebMessage(result)
        result.isNavigation -> model.handleNavigation(result)
    }
}
