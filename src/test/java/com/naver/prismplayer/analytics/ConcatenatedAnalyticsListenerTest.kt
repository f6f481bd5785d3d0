/*
 * Checks that a listener over a concatenated media list sends each combined-timeline event to the
 * listener of the item it falls in, with positions made relative to that item's start. The factory
 * lambda builds one recording listener per item, tagged with the item's index. Every call appends
 * a line to seen, so the final list shows which item got each event and with what numbers.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.Media
import com.naver.prismplayer.player.Player2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConcatenatedAnalyticsListenerTest {
    @Test
    fun combinedPositionsGoToTheItemListenerRelativeToItsStart() {
        val seen = mutableListOf<String>()
        // Items of 10 s and 15 s make a 25 s combined timeline: 0..9999 belongs to item 0 and
        // 10000..24999 to item 1, at p − 10000.
        val items = listOf(Media(duration = 10000), Media(duration = 15000))
        val listener = ConcatenatedAnalyticsListener(RuntimeEnvironment.getApplication(), Media(mediaList = items)) { _, m ->
            val n = items.indexOf(m)
            object : AnalyticsListener2 {
                override fun onProgress(eventSnippet: EventSnippet2) { seen += "$n progress ${eventSnippet.currentPositionMs}/${eventSnippet.durationMs}" }
                override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) { seen += "$n seek $targetPosition" }
                override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) { seen += "$n seek $targetPosition<-$currentPosition" }
                override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) { seen += "$n seeked $position" }
            }
        }
        val at = { p: Long -> EventSnippet2(durationMs = 25000, currentPositionMs = p, playerState = Player2.PlayerState.PLAYING) }
        listener.onProgress(at(5000))
        // 12000 − 10000 = 2000 into item 1, reported against that item's own 15000 duration rather
        // than the combined 25000.
        listener.onProgress(at(12000))
        // Both the target and the current position are shifted the same way: 14000 becomes 4000
        // and 12000 becomes 2000.
        listener.onSeekStarted(at(12000), 14000)
        listener.onSeekStarted(at(12000), 14000, 12000)
        listener.onSeekFinished(at(14000), 14000)
        // 30000 lies past the 25 s total and no line is expected for it, so a position beyond
        // every item reaches no listener.
        listener.onProgress(at(30000))
        assertEquals(listOf("0 progress 5000/10000", "1 progress 2000/15000", "1 seek 4000", "1 seek 4000<-2000", "1 seeked 4000"), seen)
    }
}
