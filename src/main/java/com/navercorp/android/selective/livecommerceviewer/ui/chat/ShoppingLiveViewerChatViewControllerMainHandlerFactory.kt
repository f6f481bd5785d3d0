/*
 * Each call returns a fresh Handler on the main looper, so posted work runs on the UI thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

import android.os.Handler
import android.os.Looper

internal object ShoppingLiveViewerChatViewControllerMainHandlerFactory : () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
