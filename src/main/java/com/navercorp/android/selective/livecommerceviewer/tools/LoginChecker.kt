/*
 * Decides whether the user must log in, based on the configured account type, login state or login
 * cookies. Every check returns true and runs the optional login action when the requirement is
 * missing, and returns false when it is met.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

internal object LoginChecker {
    private fun checkExternalLogin(startLoginAction: (() -> Unit)? = null): Boolean {
        return if (ShoppingLiveViewerSdkConfigsManager.isExternalLoggedIn()) {
            false
        } else {
            startLoginAction?.invoke()
            true
        }
    }

    private fun checkNaverLogin(startLoginAction: (() -> Unit)? = null): Boolean {
        return if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()) {
            false
        } else {
            startLoginAction?.invoke()
            true
        }
    }

    /**
     * Naver account type is checked before the external type; if neither type is set, the result
     * is false and no login action runs.
     */
    fun checkAuthAccount(startLoginAction: (() -> Unit)? = null): Boolean {
        return when {
            ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType() -> checkNaverLogin(startLoginAction)
            ShoppingLiveViewerSdkConfigsManager.isExternalAuthAccountType() -> checkExternalLogin(
                startLoginAction
            )
            else -> false
        }
    }

    /**
     * Uses login cookies rather than the account type, so it can ask for login even where the
     * account check would not.
     */
    fun checkNaverLoginCookies(startLoginAction: (() -> Unit)? = null): Boolean {
        return if (ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies()) {
            false
        } else {
            startLoginAction?.invoke()
            true
        }
    }
}
