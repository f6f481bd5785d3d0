/*
 * Holds a PrismPlayerException and reports it with each snapshot through the listener's
 * onQualityChangeError when invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

internal class QualityChangeErrorCallback(private val error: PrismPlayerException) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onQualityChangeError(snapshot, error)
    }
}
