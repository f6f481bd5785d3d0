package com.naver.prismplayer.player

import android.app.Application
import android.content.Context
import com.naver.prismplayer.ActivityCounter
import com.naver.prismplayer.ActivityLifecycleObserver
import com.google.android.exoplayer2.util.Util
import com.naver.prismplayer.DefaultSourceLoader
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.PlayerCacheStore
import com.naver.prismplayer.player.audio.AudioEffectParams
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoTrack

typealias PrismPlayer = Player2

/**
 * The public player: loads a [MediaSource] through a [MediaLoader] and plays the [Media] it gives.
 */
interface Player2 {
    val state: PlayerState
    val media: Media?
    val position: Long
    val duration: Long
    val currentPosition: Long get() = position
    val bufferedPosition: Long get() = position
    val isLive: Boolean get() = media?.isLive == true
    fun isPlaying() = state == PlayerState.PLAYING
    /** Stopped (or never loaded): nothing to show. */
    fun isStopped() = state == PlayerState.IDLE
    fun currentPosition() = currentPosition
    /** VOD can always be sought; a live only within its time-machine window. */
    fun isSeekable() = !isLive || liveDuration > 0
    /** No seeking while an ad plays. */
    fun isSeekBlocked() = isPlayingAd
    fun isForwardSeekBlocked() = isSeekBlocked()
    fun volume(): Float = 1f
    val isPlayingAd: Boolean get() = media?.isAd == true
    /** The last playback error. */
    val exception: PrismPlayerException? get() = null
    val error: PrismPlayerException? get() = exception
    val isCasting: Boolean get() = device != null
    val isMultiTrack: Boolean get() = media?.multiTrackSet != null
    /** Timed metadata of the stream played (ID3 frames), one per type. */
    val metadata: List<com.naver.prismplayer.metadata.Metadata> get() = emptyList()
    fun setListener(key: String, listener: Any?) = putExtra(key, listener)
    val device: com.naver.prismplayer.player.cast.CastProvider.CastDevice? get() = com.naver.prismplayer.player.cast.CastManager.selectedDevice
    fun getVideoWidth(): Int? = videoTrack?.width
    fun getVideoHeight(): Int? = videoTrack?.height
    val isReleased: Boolean
    /** Length of the live window, for live media. */
    val liveDuration: Long
    /** Speed in percent. */
    var playbackRate: Int
    var videoTrack: VideoTrack?
    val videoTrackGroups: List<TrackGroup<VideoTrack>>
    val audioTrack: AudioTrack?
    val audioTrackGroups: List<TrackGroup<AudioTrack>>
    val textMedia: MediaText?
    val textTracks: List<MediaText>
    var playWhenReady: Boolean
    var playbackParams: PlaybackParams?
    var audioFocusHandler: AudioFocusHandler?
    /** Factories of the audio processors of the next playback. */
    var audioOptions: Array<AudioProcessor2.AudioProcessorFactory>?
    var audioEffects: Set<AudioEffectParams>?
    /** What is played of [media]: its stream sets and the chosen start stream and tracks. */
    val playbackMedia: PlaybackMedia?
    /** Values put with [putExtra]. */
    val extras: MutableMap<String, Any?>
    /** The live provider bound to this player. */
    var liveProvider: com.naver.prismplayer.live.LiveProvider?
        get() = extras[com.naver.prismplayer.live.LiveProvider.ACTION_BIND_PLAYER] as? com.naver.prismplayer.live.LiveProvider
        set(value) = putExtra(com.naver.prismplayer.live.LiveProvider.ACTION_BIND_PLAYER, value)

    fun load(source: MediaSource)
    fun play()
    fun pause()
    fun seekTo(positionMs: Long): Boolean
    fun stop()
    fun release()
    fun addEventListener(listener: PlayerListener)
    fun removeEventListener(listener: PlayerListener)
    fun putExtra(key: String, value: Any?)
    fun setTextMedia(mediaText: MediaText?)
    fun addCondition(condition: PlayingAtCondition)
    fun registerErrorInterceptor(policy: RetryPolicy)
    fun registerDataInterceptor(interceptor: DataInterceptor)
    fun unregisterDataInterceptor(interceptor: DataInterceptor)
    fun unregisterErrorInterceptor(policy: RetryPolicy)
    /** Analytics listeners get a snapshot of the player with each of its events. */
    fun registerAnalyticsListener(listener: com.naver.prismplayer.analytics.AnalyticsListener2)
    fun unregisterAnalyticsListener(listener: com.naver.prismplayer.analytics.AnalyticsListener2)
    fun registerEventListener(listener: PlayerListener) = addEventListener(listener)
    /** The ad played with the media, as the component factory sets it. */
    var adMedia: com.naver.prismplayer.videoadvertise.AdMedia?
    /** How this player is shown, for its analytics. */
    val analyticsProperties: com.naver.prismplayer.analytics.AnalyticsProperties
    fun unregisterEventListener(listener: PlayerListener) = removeEventListener(listener)
    fun addListener(listener: PlayerListener) = addEventListener(listener)
    fun removeListener(listener: PlayerListener) = removeEventListener(listener)
    fun extras() = extras

    enum class PlayerState { IDLE, LOADING, LOADED, INITIAL_BUFFERING, BUFFERING, PLAYING, PAUSED, FINISHED, ERROR }

    fun interface Factory {
        fun createPlayer(context: Context, extra: Any?): Player2
    }

    class Config(val context: Context, val loader: MediaLoader, val playerFactory: Factory) {
        val mediaLoader get() = loader
        fun mediaLoader() = loader
        fun context() = context
        val application get() = context as Application
        val userAgent: String get() = Util.getUserAgent(context, "PrismPlayer")
        /** Cookies sent with media requests, by domain; the app sets them. */
        var cookies: Map<String, String>? = null
        /** The service region (e.g. "ko", "ja"); chooses regional endpoints. */
        var region: String? = null
        private val cacheStore by lazy { PlayerCacheStore(context) }
        /** This install's player id, kept in the player's preferences. */
        val playerId: String get() = cacheStore.playerId
        /** The app's service id, sent with the analytics reports. */
        var serviceId: Int = 0
        fun serviceId() = serviceId
        fun sid() = serviceId
        fun deviceId() = playerId
        fun clientId(): String = context.packageName
        fun appId(): String? = context.packageName
        fun appVersion(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        fun userAgent(): String? = userAgent
        /** Base URL of the analytics servers: the setting "prism.analytics.url". */
        fun endpoint(): String? = System.getProperty("prism.analytics.url")
        /** The kind of player the app builds (its player factory), told to the ad loader. */
        fun getPlayerType(): String = playerFactory.javaClass.name
    }

    companion object {
        /** The player library's version, told to the audio platform. */
        const val sdkVersion = "1.0.0"
        private var _config: Config? = null

        val config: Config
            get() = checkNotNull(_config) { "Player2.init() not called" }

        fun config() = config
        fun instance() = config
        val instance get() = config
        fun diagnostic() = Diagnostic(config.context)
        fun getPlayContext() = config.context
        fun get() = config
        fun getDefault() = config
        /** The app's players: the analytics properties the app sets per focus priority. */
        fun players() = this
        val propertiesByPriority = java.util.concurrent.ConcurrentHashMap<Int, com.naver.prismplayer.analytics.AnalyticsProperties>()
        val context get() = config.context
        val configuration get() = config

        val environment get() = config
        fun environment() = config
        fun defaults() = config
        val builder get() = config

        /** The player of the current focus. */
        fun currentPlayer(): Player2? = PlayerFocus.currentFocus?.player

        @JvmStatic @JvmOverloads
        fun init(context: Context, loader: MediaLoader = DefaultSourceLoader(), playerFactory: Factory = com.naver.prismplayer.DefaultPlayerFactory()) {
            _config = Config(context.applicationContext, loader, playerFactory)
            PlayerFocus.addObserver(com.naver.prismplayer.analytics.AnalyticsHelper2)
            val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
            com.naver.prismplayer.logger.NeloLogger2.initialize(config.application, appName, config.appVersion().orEmpty(), config.playerId, config.region)
            (context.applicationContext as Application).apply {
                registerActivityLifecycleCallbacks(ActivityLifecycleObserver)
                registerActivityLifecycleCallbacks(ActivityCounter)
            }
        }
    }
}
