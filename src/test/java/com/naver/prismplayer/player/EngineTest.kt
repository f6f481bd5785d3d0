/*
 * Tests the `Player3` engine under `DefaultPlayer` and the pieces built on it: volume transitions
 * and their `sequence` and `together` combinations, `BridgePlayer` handing playback between
 * engines, `FallbackPlayerFactory` choosing an engine, and the engine's error events. `factoryOf`
 * wraps any engine as a factory so these parts can be fed engines directly.
 */
package com.naver.prismplayer.player

import android.view.animation.LinearInterpolator
import com.naver.prismplayer.MediaSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EngineTest {
    @Before
    fun setUp() {
        Player2.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Returns the same engine whatever media is passed.
     */
    private fun factoryOf(engine: Player3) = object : Player3.PlayerFactory2 {
        override fun create(mediaStreamSource: PlaybackMedia?) = engine
    }

    @Test
    fun transitionsFadeTheEngineVolume() {
        val engine = DefaultPlayer().engine
        val transition = createTransition(100)
        // At fraction 1 the out effect has faded the volume to 0 and the in effect has raised it
        // to 1.
        transition.outEffect.apply(engine, 1f)
        assertEquals(0f, engine.volume)
        transition.inEffect.apply(engine, 1f)
        assertEquals(1f, engine.volume)
        // sequence: one effect after the other; together: all at once, as long as the longest.
        val linear = LinearInterpolator()
        val sequence = sequence(fadeOut(200, linear), fadeIn(800, linear))
        // 200 + 800 = 1000.
        assertEquals(1000L, sequence.duration)
        // 0.1 of 1000 is 100 ms, halfway through the 200 ms fade-out, so volume 0.5.
        sequence.apply(engine, 0.1f)
        assertEquals(0.5f, engine.volume, 1e-4f)
        // 0.8 of 1000 is 800 ms, 600 ms into the 800 ms fade-in, so volume 0.75.
        sequence.apply(engine, 0.8f)
        assertEquals(0.75f, engine.volume, 1e-4f)
        val together = together(delay(1000), fadeOut(500, linear))
        // The length is that of the longest part, max(1000, 500).
        assertEquals(1000L, together.duration)
        // 0.25 of 1000 is 250 ms, halfway through the 500 ms fade-out, so volume 0.5.
        together.apply(engine, 0.25f)
        assertEquals(0.5f, engine.volume, 1e-4f)
    }

    @Test
    fun bridgeHandsPlaybackOverAtItsPosition() {
        val local = DefaultPlayer()
        val remote = DefaultPlayer()
        val listener = RecordingListener()
        local.addEventListener(listener)
        local.load(MediaSource(PlayerTesting.tinyMp4))
        PlayerTesting.await { local.state == Player2.PlayerState.PAUSED }
        local.seekTo(600)
        PlayerTesting.await { "seek 600" in listener.events }
        // The bridge starts on the local engine, which is paused at 600.
        val bridge = BridgePlayer.BridgePlayerFactory(factoryOf(local.engine)).create()
        bridge.selectPlayer(factoryOf(remote.engine))
        // After switching to another engine the playback-type extra reads true.
        assertEquals(true, bridge.getExtra(BridgePlayer.EXTRA_PLAYBACK_TYPE))
        PlayerTesting.await { bridge.state == Player3.PlayerState.PAUSED }
        assertEquals(600L, bridge.currentPosition)
        // The new engine carries on at 600, and the engine it left drops to `IDLE`.
        assertEquals(Player3.PlayerState.IDLE, local.engine.state)
        // another remote takes over from the first one where it is
        bridge.selectPlayer(factoryOf(DefaultPlayer().engine))
        PlayerTesting.await { bridge.state == Player3.PlayerState.PAUSED }
        assertEquals(600L, bridge.currentPosition)
    }

    @Test
    fun fallbackFactoryPrefersItsOwnPlayer() {
        val base = DefaultPlayer().engine
        val factory = object : FallbackPlayerFactory {
            var own: Player3? = null
            override fun playerOrNull() = own
            override val playerFactory = factoryOf(base)
        }
        // With no own player, `createPlayer` falls back to the wrapped factory's engine.
        assertSame(base, factory.createPlayer(null))
        factory.own = DefaultPlayer().engine
        // Once an own player exists, `create` returns it instead.
        assertSame(factory.own, factory.create())
    }

    @Test
    fun engineReportsItsErrorThenIdles() {
        val player = DefaultPlayer()
        val events = mutableListOf<String>()
        // Records state changes by state name and any other event by its class name.
        player.engine.eventListener = { events += (it as? PlayerEvent2.StateChanged)?.state?.name ?: it.javaClass.simpleName }
        player.load(MediaSource(PlayerTesting.tinyMp4.replace("tiny", "missing")))
        PlayerTesting.await { player.state == Player2.PlayerState.ERROR }
        // Only the error event arrives; no state change is reported for this failure.
        assertEquals(listOf("ErrorEvent"), events)
        assertEquals(Player3.PlayerState.IDLE, player.engine.state)
        // Afterwards the engine is `IDLE` and keeps ExoPlayer's `PlaybackException` as its
        // throwable.
        assertTrue(player.engine.throwable is com.google.android.exoplayer2.PlaybackException)
    }
}
