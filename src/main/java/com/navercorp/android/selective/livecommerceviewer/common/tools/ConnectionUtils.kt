package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager

/** Network state, read through the context CommonManager was given. */
object ConnectionUtils {
    fun isNetworkConnected(): Boolean {
        val manager = CommonManager.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isOffline(): Boolean = !isNetworkConnected()

    fun isNetworkUnavailable(): Boolean = isOffline()
}
