/*
 * Builds user-agent strings from values in ShoppingLiveViewerSdkConfigsManager and from the device
 * build info. Each property is recomputed on every read, so changes to the config values show up
 * in the next string.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.os.Build
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

object ShoppingLiveViewerUserAgentFinder {

    private val TAG = ShoppingLiveViewerUserAgentFinder::class.java.simpleName

    /**
     * 사용자 에이전트 (NAVER 제외)
     */
    private val userAgent: String
        get() {
            // The closing parenthesis here ends the "NAVER(app; " or "NAVER(inapp; " prefix added
            // by the public properties. Example: service id abc and version 1.0 give "abc;
            // liveviewer-sdk-android; 3.4.15) version(1.0) ", including the trailing space.
            val suffixUisVersion = "liveviewer-sdk-android; 3.4.15)"
            return "${ShoppingLiveViewerSdkConfigsManager.externalServiceId}; $suffixUisVersion version(${ShoppingLiveViewerSdkConfigsManager.serviceAppVersionName}) "
        }

    /**
     * 사용자 에이전트 (네이버 app)
     */
    val appUserAgent: String
        get() = ShoppingLiveViewerSdkConfigsManager.webViewUserAgent + " NAVER(app; " + userAgent

    /**
     * 사용자 에이전트 (네이버 inapp)
     */
    val inappUserAgent: String
        get() {
            val inappUserAgent = "NAVER(inapp; " + userAgent
            // Logged at info level on every read of the property.
            ViewerLogger2.logInfo(TAG, "ShoppingLiveViewerUserAgentFinder > inappUserAgent = $inappUserAgent")
            return inappUserAgent
        }

    /**
     * 사용자 에이전트 (LCS)
     */
    val lcsUserAgent: String
        get() {
            val suffixUisVersion = "liveviewer-sdk-android/3.4.15"
            val appUIS = ShoppingLiveViewerSdkConfigsManager.serviceAppLcsName
            val version = ShoppingLiveViewerSdkConfigsManager.serviceAppVersionName
            // Fills the OS release, device model, LCS service name and app version in that order,
            // with the SDK tag appended after the parentheses.
            return String.format("nApps (Android OS %s; %s; %s; %s) %s", Build.VERSION.RELEASE, Build.MODEL, appUIS, version, suffixUisVersion)
        }
}
