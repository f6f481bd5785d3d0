/*
 * Supplies shared default behaviour for web view launchers and modal providers: writing the sl_ctx
 * cookie for a URL and rejecting empty URLs with a toast and an error log. setSlCtxWebCookie reads
 * the context value and its expiry from AgreementTracker. DefaultWebViewLauncher calls
 * isUrlInvalid before setSlCtxWebCookie, so an empty URL gets neither a cookie nor a page.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.navercorp.android.selective.livecommerceviewer.tools.CookieHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.ResourceIds
import java.util.TimeZone

interface BaseWebViewProvider {
    companion object {
        private val TAG: String = BaseWebViewProvider::class.java.simpleName
    }

    fun setSlCtxWebCookie(url: String) {
        // Reads the tracked slCtx, its expiry time and the current time in one step, and
        // destructures them below.
        with (AgreementTracker) { Triple(externalLinkTrackResult?.slCtx, expireTime, System.currentTimeMillis()) }
                .let { (slCtx, expireTime, currentTime) ->
                    // Remaining lifetime until expiry, shifted by the local zone's raw offset
                    val cookieDuration = expireTime - currentTime + TimeZone.getDefault().rawOffset
                    // A null or blank context is only logged, and no cookie is written.
                    if (slCtx.isNullOrBlank()) {
                        ViewerLogger2.logError(TAG, "BaseWebViewProvider > setSlCtxWebCookie() : slCtx=$slCtx")
                        return
                    }

                    // The cookie is written only when isNaverApp() returns false.
                    if (!ShoppingLiveViewerSdkConfigsManager.isNaverApp()) {
                        // For example, an expiry 10 000 ms after now in a UTC+9 zone gives an
                        // expireDuration of 10 000 + 32 400 000 ms.
                        CookieHelper().setCookie2(
                            url = url,
                            expireDuration = cookieDuration,
                            cookie = Pair("sl_ctx", slCtx),
                            path = "/",
                            domain = "portal.example",
                            secure = true,
                            httpOnly = true
                        )
                    }
                }
    }

    /**
     * Defaults to false, and ModalWebViewManager.hasBaseProvider reports this value for the
     * current modal provider.
     */
    fun shouldSetSlCtx() = false

    /**
     * Returns true only for an empty string, so a URL of spaces counts as valid. The toast and the
     * log are side effects of the check.
     */
    fun isUrlInvalid(url: String) =
        (url.isEmpty()).also { isEmptyUrl ->
            if (isEmptyUrl) {
                ToastUtils.showResString(ResourceIds.StringIds.emptyUrlMessage)
                ViewerLogger2.logError(
                    tag = "WebViewValidationChecker",
                    message = "WebViewValidationChecker > showToastIfInvalidUrl() > url.isEmpty()=${url.isEmpty()}"
                )
            }
        }
}
