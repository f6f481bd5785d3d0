/*
 * Contract for objects whose work begins through a single start call.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

interface Startable {
    fun start()
}
