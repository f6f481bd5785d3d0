package com.navercorp.android.selective.livecommerceviewer.common.configs

import com.navercorp.android.selective.livecommerceviewer.common.model.Config
import com.navercorp.android.selective.livecommerceviewer.common.model.ShoppingLiveCookie

/** What the host app gives the common module (CommonManager.init): names, user agents, login state. */
class CommonConfigs(
    val appAceName: String?,
    val appUserAgent: String?,
    val inAppUserAgent: String?,
    val appVersionName: String?,
    val photoDomain: String? = null,
) {
    var loginCookie: String = ""
    var liveCookie: ShoppingLiveCookie? = null
    var config: Config? = null
}
