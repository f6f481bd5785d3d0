package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.net.Network

/** Hears the network come and go. */
interface NetworkCallback {
    fun onLost(network: Network?)

    fun onAvailable(network: Network?)
}
