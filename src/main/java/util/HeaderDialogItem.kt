package util

import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

/** Hears that the host's web-view user agent changed (ShoppingLiveViewerSdkConfigs.init). */
object HeaderDialogItem {
    fun onWebViewUserAgentChanged() {
        ViewerLogger2.logDebug("HeaderDialogItem", "web view user agent changed")
    }
}
