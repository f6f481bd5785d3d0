/*
 * Stateless singleton calling onScaleBiasChanged with the snapshot alone; it carries no bias
 * value.
 */
package com.naver.prismplayer.analytics

object ScaleBiasChangedNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onScaleBiasChanged(snapshot)
    }

}
