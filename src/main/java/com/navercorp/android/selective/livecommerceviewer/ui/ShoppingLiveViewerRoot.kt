/*
 * Default lifecycle steps for a viewer root. initialize starts the SDK configs and network
 * monitoring, and onRootDestroy2 stops both at the end. onRootDestroy2 also clears the event
 * logger and the login cookie. It clears the user session and the PiP back info only when no
 * overlay PiP is both enabled and started. isValidForChangeLive2 screens request info before
 * changeLive, which each implementer supplies.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipState
import com.navercorp.android.selective.livecommerceviewer.tools.AceEventLogger
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.ResourceIds
import session.UserSessionManager

/**
 * 뷰어 루트의 초기화, 라이브 변경, 종료 처리를 정의하는 인터페이스
 */
interface ShoppingLiveViewerRoot {
    companion object {
        /**
         * Taken from ShoppingLiveViewerRootActivity, so logs from these defaults carry that
         * class's name.
         */
        private val TAG = ShoppingLiveViewerRootActivity::class.java.simpleName
    }

    fun initialize(context: Context, viewerRequestInfo: ShoppingLiveViewerRequestInfo?) {
        // configs
        ShoppingLiveViewerSdkConfigsManager.init(context)

        // 네트워크 상태 모니터링 시작
        ConnectionUtils.monitor.start()
    }

    fun changeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo)

    fun isValidForChangeLive2(viewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        val url = viewerRequestInfo.url
        // Example: a url of three spaces fails this check, shows the invalid-URL toast and returns
        // false.
        return if (url.isEmpty() || url.isBlank() ) {
            ViewerLogger2.log(TAG, "IShoppingLiveViewerRoot > isValidForChangeLive() > url:$url")
            ToastUtils.showResString(ResourceIds.StringIds.invalidUrlMessage)
            false
        } else {
            true
        }
    }

    fun onRootDestroy2(){
        val configManager = ShoppingLiveViewerSdkConfigsManager
        // The userId read further down comes from this manager after finish() has already been
        // called.
        configManager.finish()

        ConnectionUtils.monitor.stop()

        // AceEventLogger cleanup
        AceEventLogger.clear()

        // loginCookie 삭제
        CommonManager.setLoginCookie("")

        // Overlay PiP 상태 초기화
        when (PipManager.isOverlayPipEnabled() && PipManager.isOverlayPipStarted()) {
            // A running overlay PiP keeps the user session and PiP back info untouched.
            true -> {
                ViewerLogger2.logDebug(TAG, "IShoppingLiveViewerRoot > onRootDestroy() > isStartOverlayPip=true")
            }
            false -> {
                ViewerLogger2.logDebug(TAG, "IShoppingLiveViewerRoot > onRootDestroy() > isStartOverlayPip=false")
                // 사용자 세션 정리
                UserSessionManager.setUserId(configManager.userId)
                UserSessionManager.clear()
                OverlayPipState.clearPipBackInfo()
            }
        }
    }
}
