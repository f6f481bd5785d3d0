package com.naver.prismplayer.player

import android.view.Surface
import com.google.android.exoplayer2.C
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.audio.AudioEffectParams

typealias Player = Player3

/** The playback engine under a [Player2]: prepares a [PlaybackMedia] and reports [PlayerEvent2]s. */
interface Player3 {
    enum class PlayerState { IDLE, PREPARING, PLAYING, BUFFERING, PAUSED, FINISHED }

    var eventListener: ((PlayerEvent2) -> Unit)?
    val listener get() = eventListener
    var analyticsEventListener: ((PlayerEvent) -> Unit)?
    val logListener get() = analyticsEventListener
    var state: PlayerState
    val playingAd: Boolean
    val bufferedPosition: Long
    var playbackSpeed: Float
    val videoWidth: Int?
    val videoHeight: Int?
    var surface: Surface?
    var throwable: Throwable?
    var playWhenReady: Boolean
    val prepared: Boolean
    val currentStream: MediaStream?
    var playbackParams: PlaybackParams
    var volume: Float
    val contentPosition: Long
    val contentDuration: Long
    val currentPosition: Long
    val duration: Long
    val currentTrackMap: Map<@C.TrackType Int, String?>
    var audioEffectParams: Set<AudioEffectParams>?
    var mediaStreamSource: PlaybackMedia?

    fun prepare(mediaStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean)
    fun selectTrack(trackType: @C.TrackType Int, id: String?)
    fun hasTrack(trackType: @C.TrackType Int): Boolean
    fun setTrackDisabled(trackType: @C.TrackType Int, disabled: Boolean)
    fun seekTo(positionMs: Long)
    fun stop()
    fun release()
    fun selectPlayer(factory: PlayerFactory2?) {}
    fun getExtra(key: String): Any? = null
    fun dispatchAction(action: PlayerAction) {}
    fun notifyError(throwable: Throwable) {
        this.throwable = throwable
    }
    fun curTarget(): PlaybackMedia? = mediaStreamSource
    /** Whether and under which key this engine caches what it plays. */
    val cacheSettings: CacheSettings get() = CacheSettings()

    /** Builds engines; implement at least the media form under one of its two names. */
    interface PlayerFactory2 {
        fun create(): Player3 = createPlayer()
        fun create(mediaStreamSource: PlaybackMedia?): Player3 = createPlayer(mediaStreamSource)
        fun createPlayer(): Player3 = create(null)
        fun createPlayer(mediaStreamSource: PlaybackMedia?): Player3 = create(mediaStreamSource)
    }

    interface EventListener
}

class PlayerAction(val name: String, val value: Any? = null, val needSynchronized: Boolean = false)

/** An error of a remote (cast) engine's connection. */
class ConnectionEvent(val state: State) : Exception(state.name) {
    enum class State { CONNECTED, DISCONNECTED }
}
