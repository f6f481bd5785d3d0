package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * Receives each polling event as a PollingType value.
 */
interface PollingListener {
    fun onPolling(pollingType: PollingType)
}
