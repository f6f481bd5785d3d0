/*
 * Handles the result of the declaration (report) request. On completion it runs the caller's
 * action, logs, shows a completion snack bar and ends the declaration flow in the view model. On
 * failure it logs, shows an API error snack bar, then stores and runs a one-shot handler. That
 * handler hands the external token manager a retry that sends the same report with the same
 * action.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.tools.OneShotAction
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.ResourceIds
import errors.ApiError
import observer.BaseSubscriber

/**
 * The action and reportInfo are kept so that a failed report can be resent unchanged through
 * ReportRetryAction.
 */
class DeclarationReportCallback internal constructor(private val action: () -> Unit, private val viewModel: ShoppingLiveViewerViewModel, private val reportInfo: ShoppingLiveReportInfo) : BaseSubscriber<Void>() {
    override fun onCompletion() {
    val success = action

     // The caller's action runs first, before the success log, the snack bar and
     // finishDeclaration.
     success.invoke()
        ViewerLogger2.logDebug(
            ShoppingLiveViewerViewModel.TAG,
            "API 응답(성공) - API = v1/broadcast/{id}/declaration, ShoppingLiveViewerViewModel > requestDeclaration  > " + viewModel.viewerInfo.viewerInfoString
        )
        viewModel.showSnackBar(ShoppingLiveViewerSnackBarInfo(message = ResourceUtils.getString(ResourceIds.string.report_complete_message), iconResId = ResourceIds.drawable.report_complete_icon))
        viewModel.finishDeclaration()
    }

    override fun onFailure(error: ApiError) {
        // The log carries the viewer info string and the error message, with the throwable
        // attached.
        ViewerLogger2.logError(
            ShoppingLiveViewerViewModel.TAG,
            "API 응답(실패) - API = v1/broadcast/{id}/declaration, ShoppingLiveViewerViewModel > requestDeclaration 호출 실패 > " + viewModel.viewerInfo.viewerInfoString + " message=" + error.message,
            error.throwable
        )
        viewModel.showSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
        // A new action that retries this report once the external token is renewed replaces any
        // pending action left by an earlier failure; it is stored, then run.
        OneShotAction(ExternalTokenRetryHandler(error, viewModel, reportInfo, action)).also { viewModel.setPendingAction(it) }.invoke(Unit)
    }
}
