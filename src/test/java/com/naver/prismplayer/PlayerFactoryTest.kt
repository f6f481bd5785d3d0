/*
 * Checks the PlaybackParams that PlayerFactory picks from a Media. A live media with a low-latency
 * stream gets a 1 s buffer duration, buffer bounds of 2 to 4 s, 1 s to start and 1 s latency. A
 * VOD media gets only its metadata's max bitrate as peak bitrate and a 750 ms buffer duration.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerFactoryTest {
    @Test
    fun paramsFollowTheMedia() {
        Player2.init(RuntimeEnvironment.getApplication())
        val stream = MediaStream(Uri.parse("http://127.0.0.1/live.m3u8"), VideoTrack(id = "v"), isLowLatency = true)
        val live = PlayerFactory().createPlayer(Media(streamSets = listOf(StreamSet(listOf(stream), "0")), isLive = true))
        assertEquals(PlaybackParams(bufferDurationUs = 1_000_000, minBufferMs = 2000, maxBufferMs = 4000, bufferForPlaybackMs = 1000, latencyMs = 1000), live)
        val vod = PlayerFactory().createPlayer(Media(metadata = MediaMetadata(maxBitrate = 800_000)))
        assertEquals(PlaybackParams(peakBitrate = 800_000, bufferDurationUs = 750_000), vod)
    }
}
