/*
 * Tests PlayerFocus claims on one shared player: priority order, where the lower number wins;
 * focus groups made unfocusable; conditions set through configure; and shared focus for requests
 * of equal priority. Each claim appends its priority and hasFocus to log, so the tests compare the
 * exact order of focus callbacks. tearDown makes the default group focusable again and resets
 * PlayerFocus2, so no focus carries into the next test.
 */
package com.naver.prismplayer.player

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerFocusTest {
    private val log = mutableListOf<String>()

    @Before
    fun setUp() = Player2.init(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        PlayerFocus2.defaultFocusGroup.isFocusable = true
        PlayerFocus2.reset()
    }

    /**
     * Claims focus with a callback that logs entries such as "200 true".
     */
    private fun claim(priority: Int) = PlayerFocus.claimFocusWith(priority) { _, hasFocus, _ -> log += "$priority $hasFocus" }

    @Test
    fun higherPriorityTakesTheSharedPlayer() {
        val low = claim(200)
        val player = low.player
        val high = claim(50)
        assertSame(player, high.player)
        // Priority 50 beats 200: the earlier claim loses focus, and the same player object moves
        // to the new holder.
        assertFalse(low.focus)
        high.release()
        assertSame(player, low.player)
        assertEquals(listOf("200 true", "200 false", "50 true", "50 false", "200 true"), log)
        low.release()
        // Once the last claim is released, no focus remains and the player is released.
        assertNull(PlayerFocus.currentFocus)
        assertEquals(true, player!!.isReleased)
    }

    @Test
    fun unfocusableGroupLetsGoOfThePlayerUntilFocusableAgain() {
        val released = mutableListOf<Int>()
        val observer = object : PlayerFocus.PriorityObserver { override fun onPriorityReleased(priority: Int) { released += priority } }
        PlayerFocus2.addGlobalFocusObserver(observer)
        val low = claim(200)
        val player = low.player
        // Making the default group unfocusable takes the player away and reports priority 200 to
        // global observers; making it focusable again returns the same player.
        PlayerFocus2.defaultFocusGroup.isFocusable = false
        assertNull(low.player)
        assertEquals(listOf(200), released)
        PlayerFocus2.defaultFocusGroup.isFocusable = true
        assertSame(player, low.player)
        assertEquals(listOf("200 true", "200 false", "200 true"), log)
        PlayerFocus2.removeGlobalFocusObserver(observer)
    }

    @Test
    fun conditionReleasesFocus() {
        val low = claim(200)
        // Once priority(50) is configured on the 200 claim, releasing the 50 claim does not give
        // focus back to it, and no focus remains.
        low.configure { priority(50) }
        val high = claim(50)
        high.release()
        assertNull(PlayerFocus.currentFocus)
        assertEquals(listOf("200 true", "200 false", "50 true", "50 false"), log)
    }

    @Test
    fun requestedFocusesOfOnePriorityAreShared() {
        // Two requests at priority 100 share one player; releasing one leaves the other focused.
        val first = PlayerFocus.requestFocus(100)
        val second = PlayerFocus.requestFocus(100)
        assertSame(first.player, second.player)
        first.release()
        assertEquals(true, second.focus)
        second.release()
        assertNull(PlayerFocus.currentFocus)
    }
}
