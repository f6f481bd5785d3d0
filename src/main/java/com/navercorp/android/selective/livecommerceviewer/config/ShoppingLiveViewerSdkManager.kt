package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Application
import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.PipFacade
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import java.lang.ref.WeakReference

/** Entry to the running viewer. */
object ShoppingLiveViewerSdkManager {
    private val TAG = ShoppingLiveViewerSdkManager::class.java.simpleName

    /** The viewer screen now open, if any. */
    internal var rootActivity: WeakReference<ShoppingLiveViewerRootActivity>? = null

    private fun root() = rootActivity?.get()

    /** Keeps the host's configs for the viewer's life and opens the viewer screen on the broadcast. */
    fun startWithActivity(context: Context, broadcastUrl: String, application: Application, configs: ShoppingLiveViewerSdkConfigs, uiConfigs: ShoppingLiveViewerSdkUiConfigs) {
        configs.setServiceAppInfo(application)
        ShoppingLiveViewerSdkConfigsManager.configs = configs
        ShoppingLiveViewerSdkUiConfigsManager.uiConfigs = uiConfigs
        ViewerLogger2.logInfo(TAG, "startWithActivity : ${ShoppingLiveViewerSdkConfigsManager.toViewerInfoString()}")
        ShoppingLiveViewerRootActivity.start(context, ShoppingLiveViewerRequestInfo(broadcastUrl))
    }

    fun changeBroadCast(url: String) {
        root()?.changeLive(ShoppingLiveViewerRequestInfo(url))
    }

    fun finishShoppingLiveViewer() {
        root()?.finish()
    }

    fun finishShoppingLiveViewerPip(context: Context, requestServiceForLog: String) {
        PipFacade.finishPip(context, requestServiceForLog)
    }

    fun showExternalNotice(message: String, imageURL: String?, landingURL: String?) {
        root()?.showNotice(message, imageURL, landingURL)
    }

    /** Brings the viewer back from picture-in-picture to full screen (the running viewer hears the event). */
    fun showShoppingLiveFullViewer(context: Context, isFromWebView: Boolean) {
        PipFacade.showFullViewer(context)
    }
}
