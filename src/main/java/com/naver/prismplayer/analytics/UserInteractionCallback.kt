/*
 * Captures a user action string and forwards it unchanged, with the snapshot given at invocation,
 * to the listener's onUserInteraction.
 */
package com.naver.prismplayer.analytics

internal class UserInteractionCallback(
    private val action: String
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onUserInteraction(snapshot, action)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
