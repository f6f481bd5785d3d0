/*
 * Stateless singleton function that tells a listener the audio track changed, passing nothing but
 * the snapshot given at invocation.
 */
package com.naver.prismplayer.analytics

internal object AudioTrackChangedCallback : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onAudioTrackChanged(snapshot)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
