/*
 * Reads the playback rate from the snippet each time setPlaybackRate runs, not at construction.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

internal class PlaybackRateSetter(private val snippet: EventSnippet2) {



    fun setPlaybackRate(event: Event) {
        event.playbackRate(snippet.playbackRate())

    }
}
