/*
 * Holds a started load's URI and passes it with each snapshot to onDataLoadStarted when invoked.
 */
package com.naver.prismplayer.analytics

import android.net.Uri

internal class DataLoadStartedCallback(private val uri: Uri) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDataLoadStarted(snapshot, uri)
    }
}
