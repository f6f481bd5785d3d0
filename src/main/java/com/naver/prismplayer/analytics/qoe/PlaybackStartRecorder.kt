/*
 * Stamps an event with the snippet's log time and zeroes its media time.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

internal class PlaybackStartRecorder(private val snippet: EventSnippet2, private val live: Boolean) {

    fun recordPlaybackStart(event: Event) {
        event.setLogTime(snippet.logTime())
        event.setMediaTime(0)
        // Calls liveApi or playApi with no argument, unlike the ApiModeSetter calls.
        if (live) event.liveApi() else event.playApi()
    }
}
