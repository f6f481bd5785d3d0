/*
 * Answers whether the active network offers internet, using the context CommonManager holds.
 * Monitor registers itself as the default-network callback and forwards each change to its
 * listeners.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager

/** Network state, read through the context CommonManager was given. */
object ConnectionUtils {
    fun isNetworkConnected(): Boolean {
        // Without a context or a connectivity manager, the answer is not connected.
        val manager = CommonManager.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // With no active network there are no capabilities, so the answer is false.
        // NET_CAPABILITY_INTERNET says the network claims internet, not that it is reachable.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isOffline(): Boolean = !isNetworkConnected()

    fun isNetworkUnavailable(): Boolean = isOffline()

    val monitor = Monitor

    /** Watches the default network while the viewer runs and tells [listeners] when it comes and goes. */
    object Monitor : ConnectivityManager.NetworkCallback() {
        /**
         * A copy-on-write set lets listeners be added or removed while a callback is iterating.
         * Adding one twice still calls it once.
         */
        val listeners = java.util.concurrent.CopyOnWriteArraySet<NetworkCallback>()
        private val manager get() = CommonManager.getContext()?.getSystemService(ConnectivityManager::class.java)

        fun start() {
            // runCatching keeps a second start, or a stop without a start, from throwing.
            runCatching { manager?.registerDefaultNetworkCallback(this) }
        }

        fun stop() {
            runCatching { manager?.unregisterNetworkCallback(this) }
        }

        /**
         * These run on ConnectivityManager's callback thread, not the main thread.
         */
        override fun onAvailable(network: Network) = listeners.forEach { it.onAvailable(network) }

        override fun onLost(network: Network) = listeners.forEach { it.onLost(network) }
    }
}
