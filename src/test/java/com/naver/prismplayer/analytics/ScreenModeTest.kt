/*
 * Checks how AnalyticsHelper2.resolveScreenModeSize picks a screen mode. Background and
 * picture-in-picture play give none. An explicit scale gives NORMAL. Without a scale, the
 * viewport's share of the display height decides between FULL and NORMAL.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.Player2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreenModeTest {
    @Test
    fun scaleBiasWinsThenTheViewportShareOfTheDisplay() {
        Player2.init(RuntimeEnvironment.getApplication())
        val display = RuntimeEnvironment.getApplication().resources.displayMetrics
        val (w, h) = display.widthPixels to display.heightPixels
        assertNull(AnalyticsHelper2.resolveScreenModeSize(PlayMode2.BG, null, 1f, w, h))
        assertNull(AnalyticsHelper2.resolveScreenModeSize(PlayMode2.PIP, null, null, w, h))
        // The viewport fills the whole display here, yet a 0.5 scale still gives NORMAL, so the
        // scale is weighed before the size.
        assertEquals(ScreenMode2.NORMAL, AnalyticsHelper2.resolveScreenModeSize(PlayMode2.NORMAL, ViewMode2.END, 0.5f, w, h))
        // Full width at 95% of the display height counts as FULL, while 85% on the next line
        // counts as NORMAL, so the threshold lies between those two shares.
        assertEquals(ScreenMode2.FULL, AnalyticsHelper2.resolveScreenModeSize(PlayMode2.NORMAL, ViewMode2.END, null, w, h * 95 / 100))
        assertEquals(ScreenMode2.NORMAL, AnalyticsHelper2.resolveScreenModeSize(PlayMode2.NORMAL, ViewMode2.END, null, w, h * 85 / 100))
    }
}
