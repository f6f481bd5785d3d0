package com.garnotra.ec.live.naver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.garnotra.ec.application.Cafe24SharedManager
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.login.LoginActivity
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonConfigs
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive

/** Sets up the live viewer library for this app and opens broadcasts in it. */
object NaverLiveHelper {
    /** This app as a host of the live viewer: a live-solution viewer whose users watch as guests or as the app's signed-in members. */
    class Configs : ShoppingLiveViewerSdkConfigs() {
        override val viewerServiceId = "garnotra"
        override val serviceAppName = "garnotra"
        override val tr = "garnotra"
        override val serviceAppLcsName = "garnotra"
        override val useActivity = true
        override val isLiveSolution = true
        override val isModalWebViewDefaultHeaderType = false
        override val usePipPermissionDialog = true

        /** The viewer's users sign in with the app's own member login. */
        override fun startNaverLogin(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), LoginActivity::class.java), requestCode)
        }

        /** The member signed in to the app, empty when none is. */
        override fun getUserId(): String = AppDataSource.getInstance().takeIf { it.isLoggedIn }?.memberId.orEmpty()

        override fun getWebBrowserCookie(domain: String, name: String): String? =
            CookieManager.getInstance().getCookie(domain)?.split(";")?.map { it.trim().split("=", limit = 2) }
                ?.firstOrNull { it[0] == name }?.getOrNull(1)
    }

    val configs by lazy { Configs() }

    /** Gives the viewer's common module the app, its user agent and version. */
    fun initialize() {
        val app = Cafe24SharedManager.getInstance() ?: return
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        val userAgent = AppDataSource.getInstance().userAgent
        CommonManager.init(app, CommonConfigs(configs.serviceAppAceName, userAgent, userAgent, version))
        // statistics events go to the viewer service's domain
        CommonManager.initAceWithAceDomain(android.net.Uri.parse(ApiEndpoints.getBaseUrl()).host.orEmpty())
    }

    fun start(activity: Activity, broadcastUrl: String) {
        initialize()
        ShoppingLive.start(activity, broadcastUrl, activity.application, configs)
    }

    /** Hands a shoppingliveviewer:// link to the viewer; false for other links. */
    fun executeScheme(context: Context, url: String): Boolean =
        com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerSchemeManager.executeScheme(context, url)
}
