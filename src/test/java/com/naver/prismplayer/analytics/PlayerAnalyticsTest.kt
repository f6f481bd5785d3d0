/*
 * Plays a short MP4 on a DefaultPlayer that has a PlayerAnalytics attached, and checks what a
 * registered AnalyticsListener2 receives. The listener should see state changes including PLAYING
 * and progress snapshots that carry a duration and the media. It should also get a release
 * callback once it is unregistered.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerAnalyticsTest {
    @Test
    fun playingPlayerDispatchesSnapshotsToListeners() {
        Player2.init(RuntimeEnvironment.getApplication())
        val states = mutableListOf<Player2.PlayerState>()
        val progress = mutableListOf<EventSnippet2>()
        var released = false
        val listener = object : AnalyticsListener2 {
            override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: com.naver.prismplayer.player.PrismPlayerException?) { states += state }
            override fun onProgress(eventSnippet: EventSnippet2) { progress += eventSnippet }
            override fun onRelease(eventSnippet: EventSnippet2) { released = true }
        }
        val player = DefaultPlayer()
        // PlayerAnalytics hears nothing until it is added as the player's event listener;
        // registering the recorder on it is what routes snapshots to the lists.
        val analytics = PlayerAnalytics(player).also { player.addEventListener(it); it.register(listener) }
        player.load(MediaSource(PlayerTesting.tinyMp4))
        player.play()
        // Waiting for FINISHED gives PLAYING and the progress snapshots time to arrive before they
        // are checked.
        PlayerTesting.await { Player2.PlayerState.FINISHED in states }
        assertTrue(Player2.PlayerState.PLAYING in states)
        assertTrue(progress.isNotEmpty() && progress.all { it.durationMs > 0 && it.media != null })
        // onRelease must already have fired from unregistering alone, since the player is released
        // only after the assertion.
        analytics.unregister(listener)
        assertEquals(true, released)
        player.release()
    }
}
