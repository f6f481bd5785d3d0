/*
 * Holds a manifest URI and an untyped extra object, passing both unchanged with the invocation
 * snapshot to the listener's onManifestChanged.
 */
package com.naver.prismplayer.analytics

import android.net.Uri

internal class ManifestChangedCallback(
    private val uri: Uri, private val extra: Any
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onManifestChanged(snapshot, uri, extra)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
