package com.naver.prismplayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {
    /** Whether the active network goes over Wi-Fi. */
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    fun isWifiConnected(context: Context) = isWifi(context)
}

/** The kind of network a device is on. */
enum class NetworkType { CELLULAR, LTE, WIFI, ETHERNET }

/** This device's first IPv4 address outside loopback, or null when it has none. */
fun getIpAddress(): String? = runCatching {
    java.net.NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it is java.net.Inet4Address }?.hostAddress
}.getOrNull()
