/*
 * Builds PlaybackParams for a Media2. The listener method takes the context from the Player2
 * singleton and calls the static builder, which sets buffer duration and peak bitrate from the
 * media and tightens buffer limits for low-latency media.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlaybackParams

open class PlayerFactory : PlaybackParams.PlayerFactoryListener {

    override fun createPlayer(media: Media2): PlaybackParams {
        return createPlayerWith(
            context= Player2.instance().context(),
            media = media
        )
    }

    companion object {
        @JvmStatic
        fun createPlayerWith(context: Context, media: Media2): PlaybackParams {
            val playbackParams = PlaybackParams()
            // Live media buffers 1,000,000 µs (1 s) and other media 750,000 µs (0.75 s).
            val bufferDuration = if (media.isLive()) 1000_000L else 750_000L
            playbackParams.bufferDurationUs = bufferDuration
            playbackParams.peakBitrate = media.metadata().maxBitrate()
            // Low-latency media adds ms limits: 2,000 minimum, 4,000 maximum, 1,000 before
            // playback, 1,000 latency.
            if (media.isLowLatency()) {
                playbackParams.minBufferMs = 2000
                playbackParams.maxBufferMs = 4000
                playbackParams.bufferForPlaybackMs = 1000
                playbackParams.latencyMs = 1000
            }
            return playbackParams
        }
    }
}
