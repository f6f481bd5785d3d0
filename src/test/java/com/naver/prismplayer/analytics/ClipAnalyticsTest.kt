/*
 * Drives ClipAnalytics, wrapped around a listener that records progress and seek events as
 * strings, with a clip from 5000 to 35000 ms of a 60000 ms media. The wrapper passes nothing on
 * before its first snapshot, shifts positions by the clip's start while playing, and passes
 * positions through unchanged once the media has finished.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaClip
import com.naver.prismplayer.player.Player2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipAnalyticsTest {
    private val seen = mutableListOf<String>()
    private val base = object : AnalyticsListener2 {
        override fun onProgress(eventSnippet: EventSnippet2) { seen += "progress ${eventSnippet.currentPositionMs}/${eventSnippet.durationMs}" }
        override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) { seen += "seek $targetPosition<-$currentPosition" }
    }

    @Test
    fun clipPositionsMapToTheMediaAndEventsWaitForASnapshot() {
        val clip = ClipAnalytics(base, MediaClip(5000, 35000))
        // Before any snapshot, the wrapper passes nothing on.
        clip.onProgress(EventSnippet2())
        assertTrue(seen.isEmpty())
        val playing = EventSnippet2(durationMs = 60000, currentPositionMs = 1000, playerState = Player2.PlayerState.PLAYING)
        clip.onUpdateSnapshot(playing)
        clip.onClippingLoaded(playing, 60000)
        clip.onProgress(playing)
        clip.onSeekStarted(playing, 20000, 1000)
        // Positions get the clip's 5000 offset: 1000 becomes 6000, the seek target 20000 becomes
        // 25000, and the duration is 35000 − 5000 = 30000.
        assertEquals(listOf("progress 6000/30000", "seek 25000<-6000"), seen)
        // the clip loaded again maps the same positions, not with its offset twice
        clip.onClippingLoaded(playing, 60000)
        clip.onProgress(playing)
        assertEquals("progress 6000/30000", seen.last())
        val ended = playing.copy(playerState = Player2.PlayerState.FINISHED, currentPositionMs = 30000)
        clip.onUpdateSnapshot(ended)
        clip.onProgress(ended)
        // Once the player is FINISHED, the position and duration pass through unmapped.
        assertEquals("progress 30000/60000", seen.last())
    }
}
