package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Activity
import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveUserDataResult
import preferences.PreferenceManager

/**
 * Holds the host's ShoppingLiveViewerSdkConfigs for the running viewer and answers from it; with
 * no configs set, answers are empty / false.
 */
object ShoppingLiveViewerSdkConfigsManager {
    var configs: ShoppingLiveViewerSdkConfigs? = null

    @get:JvmName("viewerServiceIdValue")
    val viewerServiceId: String
        get() = configs?.viewerServiceId ?: ""

    fun getViewerServiceId(): String = viewerServiceId

    @get:JvmName("externalServiceIdValue")
    val externalServiceId: String?
        get() = configs?.externalServiceId

    fun getExternalServiceId(): String? = externalServiceId

    val serviceAppVersionName: String
        get() = configs?.serviceAppVersionName ?: ""

    val serviceAppLcsName: String
        get() = configs?.serviceAppLcsName ?: ""

    val webViewUserAgent: String
        get() = configs?.webViewUserAgent ?: ""

    val userId: String
        get() = configs?.getUserId() ?: ""

    val naverLoginCookie: String?
        get() = configs?.getNaverLoginCookie()

    val isUsePipPermissionDialog: Boolean
        get() = configs?.usePipPermissionDialog == true

    @get:JvmName("isNaverLoggedInValue")
    val isNaverLoggedIn: Boolean
        get() = configs?.isNaverLoggedIn() == true

    fun isNaverLoggedIn(): Boolean = isNaverLoggedIn

    /** The user data the running viewer got from the service (the guest session when not logged in). */
    var userData: ShoppingLiveUserDataResult? = null

    fun getUserDataUserId(): String? = userData?.userId

    fun getUserDataDisplayNickName(): String? = userData?.nickname

    fun init(context: Context) {
        PreferenceManager.init(context)
        configs?.init(context)
    }

    fun finish() {
        configs?.finish()
    }

    fun isLiveSolution(): Boolean = configs?.isLiveSolution == true

    /** A viewer run for an outside service (live solution or an external service id) signs users in with that service. */
    fun isExternalViewer(): Boolean = isLiveSolution() || !externalServiceId.isNullOrEmpty()

    /** Products of an outside service's viewer come from that service, so their stock badges are not shown. */
    fun isSolutionExternalProductExpose(): Boolean = isExternalViewer()

    fun isNaverAuthAccountType(): Boolean = !isExternalViewer()

    fun isExternalAuthAccountType(): Boolean = isExternalViewer()

    fun isExternalLoggedIn(): Boolean = isExternalViewer() && userId.isNotEmpty()

    fun hasNaverLoginCookies(): Boolean = !naverLoginCookie.isNullOrEmpty()

    fun isNaverApp(): Boolean = configs?.isNaverApp() == true

    fun toViewerInfoString(): String = configs?.toSdkConfigInfoString() ?: "configs=null"

    fun destroyAudioPlayer(activity: Activity) {
        configs?.destroyAudioPlayer(activity)
    }
}
