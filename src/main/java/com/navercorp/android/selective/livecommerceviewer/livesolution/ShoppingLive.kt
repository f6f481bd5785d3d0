package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.app.Application
import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigs
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.ResourceIds

object ShoppingLive {
    private val TAG = ShoppingLive::class.java.simpleName

    /**
     * 외부에서 방송을 변경한다.
     * @param [broadCastUrl] String : 라이브방송 URL 값
     */
    fun changeBroadCast(broadCastUrl: String) {
        ShoppingLiveViewerSdkManager.changeBroadCast(broadCastUrl)
    }

    /**
     * 외부에서 뷰어 PIP를 종료한다.
     * @param [context] Context
     * @param [requestServiceForLog] 로그용 요청 서비스
     */
    fun finishShoppingLiveViewer(context: Context, requestServiceForLog: String) {
        // Same call as finishShoppingLiveViewerPip(context, requestServiceForLog), so the two
        // behave identically. The no-argument finishShoppingLiveViewer() goes through a different
        // manager method.
        ShoppingLiveViewerSdkManager.finishShoppingLiveViewerPip(context, requestServiceForLog)
    }

    /**
     * 외부에서 뷰어 PIP를 종료한다.
     * @param [context] Context
     * @param [requestServiceForLog] 로그용 요청 서비스
     */
    fun finishShoppingLiveViewerPip(context: Context, requestServiceForLog: String) {
        ShoppingLiveViewerSdkManager.finishShoppingLiveViewerPip(context, requestServiceForLog)
    }

    /**
     * 외부에서 실시간 공지사항을 표시한다.
     * @param [message] 공지 메세지
     * @param [imageURL] 노출된 공지의 이미지 링크
     * @param [landingURL] 노출된 이미지 영역을 클릭하였을 때 이동하는 링크정보
     * */
    fun showNotice(message: String, imageURL: String? = null, landingURL: String? = null) {
        ShoppingLiveViewerSdkManager.showExternalNotice(message, imageURL, landingURL)
    }

    /**
     * 외부에서 라이브방송/편성영상 화면으로 이동한다.
     * @param [context] Context
     */
    fun showShoppingLiveFullViewer(context: Context) {
        ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(context, false)
    }

    /**
     * 라이브 솔루션을 시작한다.
     * @param [context] Context
     * @param [broadcastUrl] 라이브방송 URL
     * @param [application]
     * @param [configs] 뷰어 SDK 설정
     * @param [uiConfigs] UI 설정 (null이면 기본 UI 설정 사용)
     */
    fun start(
        context: Context,
        broadcastUrl: String,
        application: Application,
        configs: ShoppingLiveViewerSdkConfigs,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null
    ) {
        ViewerLogger2.logDebug(
            TAG,
            "ShoppingLive > 라이브 솔루션 시작 ==========> start() : broadcastUrl = $broadcastUrl, application = $application"
        )

        // Only an empty URL is rejected here: the user gets a toast, the error is logged, and no
        // viewer starts. A blank URL of spaces still passes.
        if (broadcastUrl.isEmpty()) {
            val msg = ResourceIds.StringIds.STRING_RES_75
            ToastUtils.showResString(msg)
            ViewerLogger2.logError(
                TAG,
                "ShoppingLive > start() : error, broadcastUrl=$broadcastUrl, ${
                    ResourceUtils.getString(
                        msg
                    )
                }"
            )
            return
        }

        // Caller-supplied uiConfigs always win. Without them, the default UI depends on
        // configs.isLiveSolution(): solution UI if true, Naver UI otherwise.
        if (uiConfigs == null) {
            if (configs.isLiveSolution) {
                ShoppingLiveViewerSdkManager.startWithActivity(
                    context = context,
                    broadcastUrl = broadcastUrl,
                    application = application,
                    configs = configs,
                    uiConfigs = ShoppingLiveSolutionUiConfigs()
                )
            } else {
                ShoppingLiveViewerSdkManager.startWithActivity(
                    context = context,
                    broadcastUrl = broadcastUrl,
                    application = application,
                    configs = configs,
                    uiConfigs = ShoppingLiveViewerNaverUiConfigs()
                )
            }
        } else {
            // The given uiConfigs are passed on unchanged, whatever configs.isLiveSolution()
            // returns.
            ShoppingLiveViewerSdkManager.startWithActivity(
                context = context,
                broadcastUrl = broadcastUrl,
                application = application,
                configs = configs,
                uiConfigs = uiConfigs
            )
        }

    }

    /**
     * 외부에서 뷰어를 종료한다.
     */
    fun finishShoppingLiveViewer() {
        // Takes no context and no log source, unlike the two PIP-closing overloads above.
        ShoppingLiveViewerSdkManager.finishShoppingLiveViewer()
    }
}
