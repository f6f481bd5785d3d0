package com.naver.prismplayer.analytics

class ResetNotifier(
    private val flag: Boolean
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        // Calls both overloads, plain one first; overriding both means two callbacks.
        listener.onReset(snapshot)
        listener.onReset(snapshot, flag)
    }
}
