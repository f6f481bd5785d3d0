/*
 * Hooks through which a starting presenter reports pre-start, clip request, network and
 * init-configuration outcomes.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInitConfigurationResult

interface BeforeStartingCallback {
    fun onPreStart()
    /**
     * The error, network and clip-success hooks default to no-ops. Implementers need to override
     * only onPreStart, onClipRequested and onInitConfigurationSuccess.
     */
    fun onClipError(error: Throwable?) {}
    fun onClipRequested()
    fun onNetworkUnavailable() {}
    fun onInitConfigurationSuccess(response: ShoppingLiveInitConfigurationResult)
    fun onInitConfigurationError(error: Throwable?) {}
    fun onClipSuccess(response: ShoppingLiveClipResult) {}
}
