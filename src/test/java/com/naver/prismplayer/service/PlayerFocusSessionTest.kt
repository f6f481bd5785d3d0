/*
 * Checks that a PlayerFocusSession holds the player while it has focus, loses it to a
 * lower-numbered claim and gets it back when that claim is released. It also checks that the
 * session drops both its player and the focus on a keep-alive timeout. The session is built on a
 * Robolectric PlaybackService, and tearDown resets PlayerFocus2.
 */
package com.naver.prismplayer.service

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerFocusSessionTest {
    @After
    fun tearDown() = PlayerFocus2.reset()

    @Test
    fun sessionHoldsPlayerWhileFocusedAndReleasesOnKeepAliveTimeout() {
        Player2.init(RuntimeEnvironment.getApplication())
        val changes = mutableListOf<Boolean>()
        val session = object : PlayerFocusSession(Robolectric.buildService(PlaybackService::class.java).get(), 1, 50) {
            override fun onFocusChanged(hasFocus: Boolean, player: Player2) { changes += hasFocus }
            // Exposes the session's player so the test can read it before and after the timeout.
            val current get() = player
        }
        session.initialize()
        val player = session.current!!
        // A claim at 10 takes focus and its release returns it, so changes reads true, false,
        // true.
        val other = PlayerFocus.claimFocus(10)
        other.release()
        assertEquals(listOf(true, false, true), changes)
        assertEquals(player, PlayerFocus.currentFocus?.player)
        // A keep-alive timeout clears the session's player and leaves no focus held.
        session.onKeepAliveTimeout(0, null)
        assertNull(session.current)
        assertNull(PlayerFocus.currentFocus)
    }
}
