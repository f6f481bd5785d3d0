package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings

import androidx.fragment.app.Fragment

import com.navercorp.nelo2.android.u_2

import enums.FooterDialogItem
import enums.ContentDialogItem

import helper.NeloCrashInstanceInitHelper

import util.HeaderDialogItem

/**
 * ShoppingLive Viewer SDK를 사용하기 위해서 필요한 Configs 정보를 담고 있는 Abstract Class
 * 이 클래스를 상속받아서 기본 구성 정보를 묶어서 ShoppingLive Viewer SDK가 동작 할 수 있도록 한다.
 */
abstract class ShoppingLiveViewerSdkConfigs {

    private val TAG = ShoppingLiveViewerSdkConfigs::class.java.simpleName

    abstract val viewerServiceId: String

    abstract val serviceAppName: String

    abstract val tr: String

    open var externalServiceId: String? = null

    @Deprecated("걷어내야함, ShoppingLiveViewerSdkConfigsManager.isExternalViewer()를 써야함")
    open val isLiveSolution: Boolean = false

    open val serviceAppAceName: String = "liveviewer.android"

    abstract val serviceAppLcsName: String

    abstract val useActivity: Boolean

    var serviceAppVersionName: String = ""
        private set

    /** 뷰어 동작 중에는 Nelo 크래시 인스턴스 이름을 뷰어 전용으로 바꾸고, 종료 시 원래 이름으로 되돌린다 */
    open val neloCrashInstanceInitHelper: NeloCrashInstanceInitHelper? = object : NeloCrashInstanceInitHelper{
        override fun init() {
            // 크래시 인스턴스 이름을 뷰어 전용으로 설정
            u_2.T1("live-viewer-instance");
        }

        // Restores the name read when this object was constructed, which is before init() renames
        // the instance, so the crash instance name returns to what the host app had set.
        override fun release() {
            // 기존의 크래시 인스턴스 이름으로 복원
            u_2.T1(originCrashInstanceName)
        }

    }

    /** 생성 시점의 원래 크래시 인스턴스 이름 */
    private val originCrashInstanceName : String = u_2.getCrashInstanceName()

    private fun initNeloCrashInstance() {
        // An override that returns a null helper leaves the crash instance name unchanged, in both
        // init and finish.
        neloCrashInstanceInitHelper?.init();
    }

    private fun releaseNeloCrashInstance() {
        neloCrashInstanceInitHelper?.release()
    }

    /** 네이버 로그인 여부 */
    open fun isNaverLoggedIn(): Boolean = false

    /**
     * A null value means no state has been recorded yet, and isLiveViewerOnPause() then reports
     * false.
     */
    protected var currentActivityState : ContentDialogItem? = null

    open fun getNaverLoginCookie(): String = ""
    open fun getUserId(): String = ""

    private var webViewUserAgentValue: String = ""

    /**
     * Read-only view of the value. It changes only through init(), and stays empty until then.
     */
    val webViewUserAgent: String
        get() = webViewUserAgentValue

    /** 서비스 프로필 landing 기본 url */
    open fun getServiceProfileLandingBaseUrl(): String? = null

    abstract fun startNaverLogin(fragment: Fragment, requestCode: Int)

    /**
     * 웹 브라우저 쿠키 값을 조회한다.
     * @param domain 쿠키 도메인
     * @param name 쿠키 이름
     * @return 쿠키 값, 없으면 null
     * */
    abstract fun getWebBrowserCookie(domain: String, name: String): String?

    open fun onLiveViewerCreate(context: Context) {}
    open fun onLiveViewerStart(activity: Activity) {}
    open fun onLiveViewerStop(activity: Activity) {}
    abstract val isModalWebViewDefaultHeaderType: Boolean

    /** URL scheme을 통한 앱 내 이동 처리, default false를 반환 */
    open fun executeInAppScheme(context: Context, url: String): Boolean = false

    /** 기기 고유 ID 조회에 쓰는 Settings.Secure 키 */
    fun getUniqueDeviceId(): String = Settings.Secure.ANDROID_ID

    open fun initFirstOnce() {}

    /**
     * The user agent is stored and announced before onLiveViewerCreate runs, so the callback and
     * anything reading webViewUserAgent see the new value. The crash instance is also renamed
     * before that callback.
     */
    open fun init(context: Context) {
        setWebViewUserAgent(getWebViewUserAgent(context))
        initNeloCrashInstance()
        onLiveViewerCreate(context)
    }

    /**
     * Only restores the crash instance name. Each init() should be matched by one finish(), or the
     * viewer-specific name stays in effect.
     */
    open fun finish(){
        releaseNeloCrashInstance()
    }

    /** 정보 확인용 문자열 변환 */
    fun toSdkConfigInfoString(): String =
        "serviceAppName=${serviceAppName}, externalServiceId=${externalServiceId}, serviceAppLcsName=${serviceAppLcsName}, serviceAppAceName=${serviceAppAceName}, useActivity=${useActivity}, serviceAppVersionName=$serviceAppVersionName"

    /** 뷰어 액티비티가 pause 상태인지 여부 */
    fun isLiveViewerOnPause(): Boolean = currentActivityState == ContentDialogItem.ON_PAUSE

    /**
     * This is an exact, case-sensitive match against the enum's appName.
     */
    fun isShoppingLiveApp(): Boolean = serviceAppName == FooterDialogItem.SHOPPINGLIVE.appName
    fun isNaverApp(): Boolean = serviceAppName == FooterDialogItem.NAVER.appName

    /** PIP 시작 가능 여부 */
    open fun isStartPipPossible(): Boolean = true

    open fun onPageSelected(liveId: Long) {
        // do nothing
    }

    /** PIP 기능 사용 여부 */
    open val pipEnable: Boolean = true

    /** PIP 권한 다이얼로그 사용 여부 */
    open val usePipPermissionDialog: Boolean = false

    /**
     * Until this runs, serviceAppVersionName stays empty in toSdkConfigInfoString().
     */
    fun setServiceAppInfo(application: Application) {
        val packageName = application.packageName
        serviceAppVersionName = application.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }

    open fun getWebViewUserAgent(context: Context): String = ""

    private fun setWebViewUserAgent(webViewUserAgent: String) {
        this.webViewUserAgentValue = webViewUserAgent
        HeaderDialogItem.onWebViewUserAgentChanged()
    }

    /**
     * 외부 링크 처리를 위한 값, 각 서비스 앱에서 구현
     */
    open fun getExternalReplayShareUrlStringFormat(): String? = null
    open fun getExternalLiveShareUrlStringFormat(): String? = null
    open fun getExternalCartUrl(): String? = null

    open fun destroyAudioPlayer(context: Context) { }


}
