/*
 * A polling manager that can also be told whether Pip start mode is on.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

interface PipStartListener : PollingManager {

    fun setPipStart(isPipStartMode: Boolean)
}
