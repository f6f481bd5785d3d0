/*
 * Drives `DefaultAudioFocusHandler` through focus changes delivered by hand to the listener that
 * Robolectric's shadow `AudioManager` recorded, and checks `playWhenReady` after each one.
 */
package com.naver.prismplayer.player

import android.content.Context
import android.media.AudioManager
import com.naver.prismplayer.MediaSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioFocusTest {
    @Test
    fun focusChangesPauseDuckAndResume() {
        Player2.init(RuntimeEnvironment.getApplication())
        val player = DefaultPlayer().apply { audioFocusHandler = DefaultAudioFocusHandler() }
        val focusStates = mutableListOf<Int>()
        player.addEventListener(object : PlayerListener {
            override fun onAudioFocusChange(focusChange: Int) { focusStates += focusChange }
        })
        player.load(MediaSource(PlayerTesting.tinyMp4))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
        val audioManager = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener the handler registered in its last focus request, once playing began.
        val focus = shadowOf(audioManager).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(player.playWhenReady)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(player.playWhenReady)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(player.playWhenReady)
        // Four values reach the player listener for the three changes sent by hand.
        assertEquals(listOf(1, 3, 1, 2), focusStates)
        player.release()
    }
}
