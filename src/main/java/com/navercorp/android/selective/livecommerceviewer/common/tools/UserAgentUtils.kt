/*
 * Builds user-agent strings from device build info and values in CommonManager's configs.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.os.Build
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager

object UserAgentUtils {
    @JvmStatic
    fun appendInAppUserAgent(userAgent: String): String {
        return userAgent + " " + CommonManager.getConfigs()?.inAppUserAgent
    }

    private val osInfo: String = "Android OS " + Build.VERSION.RELEASE
    private val deviceInfo: String = Build.MANUFACTURER + " " + Build.MODEL
    /**
     * This value is computed once, when the object is initialized, so later config changes are not
     * reflected, and a missing config puts the text null into the string.
     */
    val userAgent: String = String.format(
        "%s; %s; " + CommonManager.getConfigs()?.appUserAgent + " %s",
        osInfo,
        deviceInfo,
        CommonManager.getConfigs()?.appVersionName
    )

    /**
     * This value is reread on every access and falls back to the literal "null" when there is no
     * config.
     */
    val userAgentNew: String
        get() = CommonManager.getConfigs()?.appUserAgent ?: "null"
}
