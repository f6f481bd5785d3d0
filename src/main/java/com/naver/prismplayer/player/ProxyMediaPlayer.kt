/*
 * Extends the proxy player base with a focus coordinator built from the optional handler, and
 * customises track selection and proxy-stream application. Selection acts only on a current, ready
 * source. Each handled type records the choice. Types 1, 2 and 3, and type 0 with a non-null id,
 * then emit a TrackSelectedEvent. Proxy streams go straight to the inner player. The nested
 * factory builds a new instance on every call and ignores any given source.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.player.proxy.BaseProxyPlayer

class ProxyMediaPlayer(context: Context, audioFocusHandler: AudioFocusHandler?, dataInterceptors: List<DataInterceptor>? = null) :
    BaseProxyPlayer(context, AudioFocusCoordinator(context, audioFocusHandler), dataInterceptors = dataInterceptors) {

    private fun reselectTrackById(source: PlaybackMedia, id: String) {
        // Returns early when no unfinished stream in any stream set has this id, so nothing is
        // re-prepared.
        source.streamSets.asSequence().map { it.streams }.flatten().filter { !it.isFinished }.find { it.id == id } ?: return

        // The position is read before setSource and restored after it, so re-preparation resumes
        // where playback was.
        val pos = currentPosition()
        setSource(source, currentPlaybackParams(), false)
        seekTo(pos)
    }

    override fun selectTrack(trackType: Int, id: String?) {
        val source = currentSource() ?: return
        if (!isReady()) {
            return
        }

        fun notifyTrackSelected(trackType: Int, id: String?) {
            eventListener()?.invoke(PlayerEvent.TrackSelectedEvent(trackType, id))
        }

        when (trackType) {
            1, 3 -> {
                updateSelectedTrack(trackType, id)
                notifyTrackSelected(trackType, id)
            }
            2 -> {
                updateSelectedTrack(trackType, id)
                // Only type 2 also goes through the base class selection.
                super.selectTrack(trackType, id)
                notifyTrackSelected(trackType, id)
            }
            0 -> {
                updateSelectedTrack(trackType, id)
                // re-prepares the source at the current position if a matching stream exists
                if (id != null) {
                    reselectTrackById(source, id)
                    notifyTrackSelected(trackType, id)
                }
            }
        }
    }

    override fun applyProxyStream(proxyStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean) {
        innerPlayer().setSource(proxyStreamSource, playbackParams, reset)
    }

    class ProxyPlayerFactory(
        private val context: Context,
        private val audioFocusHandler: AudioFocusHandler? = null,
        private val dataInterceptors: List<DataInterceptor>? = null
    ) : Player3.PlayerFactory2 {
        override fun createPlayer(): Player3 {
            return ProxyMediaPlayer(context, audioFocusHandler, dataInterceptors)
        }

        override fun createPlayer(mediaStreamSource: PlaybackMedia?): Player3 {
            return createPlayer()
        }
    }
}
