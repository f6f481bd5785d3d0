/*
 * Tests how `NeloLogger2` and its `NeloReporter` are built and what reaches the reporter's
 * handler. A logger exists only when the key properties are set and logging is enabled. Attribute
 * updates made while logging is disabled wait until it is enabled. Each test sets system
 * properties and resets the singleton in `finally`, so state does not leak into other tests.
 */
package com.naver.prismplayer.logger

import android.util.Log
import com.naver.nelo.sdk.android.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NeloLogger2Test {
    @Test
    fun logsReachTheReporterOnceEnabledWithTheirErrorCodeOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Clears state a previous test may have left in the singleton.
        NeloLogger2.resetForTest()
        // without a key no logger is made
        NeloLogger2.initialize(app, "shop", "1.0", "p1", null)
        assertNull(NeloLogger2.logger)

        listOf("100" to "token", "101" to "repo").forEach { (n, v) -> System.setProperty("prismplayer.key.$n", v) }
        System.setProperty("prismplayer.nelo.key", "k")
        try {
            NeloLogger2.enabled = false
            // Made while disabled; the assertion on "Screen" below shows it is applied once
            // logging is enabled.
            NeloLogger2.updateAttributes("Screen" to "live")
            NeloLogger2.initialize(app, "shop", "1.0", "p1", null)
            // Being disabled keeps `initialize` from making a logger even with the keys present.
            assertNull(NeloLogger2.logger)
            // enabling runs the init, then the attribute update it waited for
            NeloLogger2.enabled = true
            val handler = (NeloLogger2.logger as NeloReporter).handler
            // Only the next log takes "E42": the WARN entry after it carries "log" instead.
            NeloLogger2.errorCode = "E42"
            NeloLogger2.println(Log.ERROR, "Player", "failed", null)
            NeloLogger2.println(Log.WARN, "Player", "slow", null)
            assertEquals(listOf(LogLevel.ERROR, LogLevel.WARN), handler.entries.map { it.level })
            assertEquals(listOf("E42", "log"), handler.entries.map { it.attributes["ErrorCode"] })
            // "PlayerId" comes from the fourth argument given to `initialize`.
            assertEquals("live" to "p1", handler.entries[0].attributes["Screen"] to handler.entries[0].attributes["PlayerId"])
        } finally {
            listOf("prismplayer.key.100", "prismplayer.key.101", "prismplayer.nelo.key").forEach(System::clearProperty)
            NeloLogger2.resetForTest()
        }
    }

    @Test
    fun playerInitSetsUpNeloAndAFailingPlayerReportsItsErrorOnce() {
        listOf("100" to "token", "101" to "repo").forEach { (n, v) -> System.setProperty("prismplayer.key.$n", v) }
        System.setProperty("prismplayer.nelo.key", "k")
        try {
            NeloLogger2.resetForTest()
            // `Player2.init` alone is expected to set up the reporter, with the config's
            // `playerId` as an attribute.
            Player2.init(RuntimeEnvironment.getApplication())
            val handler = (NeloLogger2.logger as NeloReporter).handler
            assertEquals(Player2.config.playerId, handler.getAttribute("PlayerId"))
            val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
            // A file that does not exist sends the player into `ERROR`.
            player.load(MediaSource(PlayerTesting.tinyMp4.replace("tiny", "missing")))
            PlayerTesting.await { player.state == Player2.PlayerState.ERROR }
            // Reporting the same exception again is expected to add no entry, since `single()`
            // below requires exactly one.
            player.exception!!.report(player, "again")
            val entry = handler.entries.single()
            assertEquals(LogLevel.ERROR, entry.level)
            assertEquals("IOE", entry.attributes["ErrorCode"])
            assertTrue(entry.message.startsWith("ErrorCode="))
            player.release()
        } finally {
            listOf("prismplayer.key.100", "prismplayer.key.101", "prismplayer.nelo.key").forEach(System::clearProperty)
            NeloLogger2.resetForTest()
        }
    }
}
