/*
 * Checks DuplicateEventFilter built around a reference seek at 5000. Another event with the same
 * name 800 ms either side counts as a duplicate. The same name 2000 ms away, or a different name
 * at the same time, is kept.
 */
package com.naver.prismplayer.analytics.qoe

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuplicateEventFilterTest {
    /**
     * Seek start and log time get the same value, so whichever field the filter compares, it sees
     * that time.
     */
    private fun event(name: String, time: Long) = Event(name).apply { SeekStartSetter(time)(this); LogTimeAmsSetter(time)(this) }

    @Test
    fun sameNameWithinASecondEitherWayIsDuplicate() {
        val filter = DuplicateEventFilter(event("seek", 5000))
        // 4200 and 5800 lie 800 ms from 5000 and are dropped; 3000 and 7000 lie 2000 ms away and
        // survive, as does play at exactly 5000.
        val kept = listOf(event("seek", 4200), event("seek", 5800), event("seek", 3000), event("seek", 7000), event("play", 5000))
            .filterNot(filter).map { it.logTime }
        assertEquals(listOf(3000L, 7000L, 5000L), kept)
    }
}
