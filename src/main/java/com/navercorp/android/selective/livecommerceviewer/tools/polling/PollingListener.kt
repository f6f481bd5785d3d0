package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * Receives each polling event as a PollingType2 value.
 */
interface PollingListener {
    fun onPollingType(pollingType: PollingType2)
}
