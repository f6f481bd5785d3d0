/*
 * Stateless singleton that forwards each snapshot it receives to the listener's
 * onPowerConnectivityChanged.
 */
package com.naver.prismplayer.analytics

internal object PowerConnectivityCallback :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onPowerConnectivityChanged(snapshot)
    }
}
