/*
 * Plays a media source through ExoPlayer and reports each change to its listeners. `load` runs the
 * loader off the main thread, then on the main thread `prepare(media)` builds the playback and
 * `prepare(playback, position)` builds a fresh ExoPlayer with its load control, renderers, data
 * source chain (HTTP, optional cache, HLS template, interceptors) and media items. ExoPlayer's
 * callbacks drive `updateState`, which maps its playback state both to the `Player2` state and to
 * the `engine`'s `Player3` state. A track change, a subtitle change, a retry or an engine prepare
 * releases the ExoPlayer and builds a new one from the current position. `stop` cancels loading,
 * pending retries and progress ticks, then resets all per-media state.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.naver.prismplayer.PlayerFeature
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.naver.prismplayer.player.trackselection.createTrackSelectionFactory
import android.net.Uri
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata as ExoMetadata
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.naver.prismplayer.metadata.Metadata
import com.naver.prismplayer.metadata.PrivateMetadata
import com.naver.prismplayer.metadata.TextMetadata
import com.naver.prismplayer.metadata.upsert
import com.naver.prismplayer.player.exocompat.toTrack
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.naver.prismplayer.player.upstream.createHttpDataSourceFactory
import com.naver.prismplayer.player.upstream.InterceptingDataSource
import com.naver.prismplayer.player.upstream.HlsTemplateDataSource
import com.naver.prismplayer.player.upstream.playlistUriConverter
import com.naver.exoplayer.upstream.KeyGenerator
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.MediaSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.naver.prismplayer.player.exocompat.FeatureFilteringDecoderSelector
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.findStream
import android.view.Surface
import kotlin.properties.Delegates
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioEffectParams
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.audio.create as createAudioEffect
import com.naver.prismplayer.player.exocompat.ExtendedRenderersFactory
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.utils.isFrameworkDrm
import java.util.UUID
import com.naver.prismplayer.utils.splitByTrackType
import com.google.android.exoplayer2.ui.AdViewProvider
import com.naver.prismplayer.videoadvertise.AdRequestListener
import com.naver.prismplayer.videoadvertise.CombinedAdMedia
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.bindPlayer
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.Cancelable

/**
 * [Player2] on ExoPlayer: the source is loaded through the component factory's loader (else the
 * config's), set up by the component factory, then played by one ExoPlayer per media.
 */
class DefaultPlayer(audioFocus: AudioFocusCoordinator? = null) : Player2, Player.Listener, AnalyticsListener, AudioFocusOwner {
    /**
     * Supplies the loader, sets up each loaded media and releases it on stop; while null, the
     * config's loader is used and no setup or release happens.
     */
    private var componentFactory: com.naver.prismplayer.PlayerListener? = null
    /**
     * A set, so a listener added twice is notified once; copy-on-write, so a listener may remove
     * itself while being notified.
     */
    private val listeners = CopyOnWriteArraySet<PlayerListener>()
    /**
     * Null between `releaseExoPlayer` and the next `prepare`; every re-prepare builds a new
     * instance.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Disposed by `stop`, so a loader result that arrives after `stop` or a new `load` never
     * prepares.
     */
    private var loading: Disposable? = null
    override val extras = mutableMapOf<String, Any?>()
    /**
     * Asked in registration order by `retry`; the first policy with an answer wins.
     */
    private val retryPolicies = CopyOnWriteArrayList<RetryPolicy>()
    /**
     * Consecutive retries without reaching READY; reset to 0 on STATE_READY and on `stop`.
     */
    private var retryCount = 0
    /**
     * Set on the first error of a run, so the policies see the time since that first error: an
     * error at 10 000 ms and another at 13 000 ms give retry count 1 and 3 000 ms.
     */
    private var errorSinceMs = 0L
    /**
     * On the main looper, it runs the progress ticks and the delayed retries; `stop` removes every
     * callback it holds.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * -1 means no seek pending; `seekTo` sets it, and the next STATE_READY reports the finished
     * seek and clears it.
     */
    private var seekingTo = -1L
    /**
     * Makes `PlayStartedAction` fire once per load; `stop` clears it.
     */
    private var started = false
    /**
     * Checked on each progress tick; a condition whose check returns true is dropped.
     */
    private val conditions = CopyOnWriteArrayList<PlayingAtCondition>()
    /**
     * The last retry's info, reported through `onErrorRecovered` once playback reaches READY.
     */
    private var retried: PlayerEvent2.ErrorInfo? = null
    /**
     * The last manifest reported, compared by identity so the same manifest object is not reported
     * twice.
     */
    private var manifest: Any? = null
    private var adPlayer: AdPlayer? = null
    override val metadata = CopyOnWriteArrayList<Metadata>()
    /**
     * Added as the first listener, so it receives every `notify`; `release` clears it along with
     * the others.
     */
    private val analytics = com.naver.prismplayer.analytics.PlayerAnalytics(this).also { listeners.add(it) }
    /**
     * Runs every 500 ms while PLAYING; `updateState` removes any pending run before each state
     * change, so only one chain is scheduled.
     */
    private val progress = object : Runnable {
        override fun run() {
            notify(ProgressNotifier(position, bufferedPosition, duration))
            // Live items only: the latency event carries the live offset and the speed.
            exoPlayer?.takeIf { it.isCurrentMediaItemLive }?.let { p ->
                notify(LiveLatencyAction(PlayerEvent.LiveLatencyEvent(p.currentLiveOffset, p.playbackParameters.speed)))
                // Window start plus position gives the wall-clock time of the playing point, e.g.
                // start 1 000 000 and position 5 000 give 1 005 000; skipped when the window has
                // no start time.
                p.currentTimeline.getWindow(p.currentMediaItemIndex, Timeline.Window()).takeIf { it.windowStartTimeMs != C.TIME_UNSET }
                    ?.let { analytics(PlayerEvent.LiveTimeInfo(it.windowStartTimeMs + p.currentPosition, it.currentUnixTimeMs)) }
            }
            // `removeAll` runs each check, so every condition is checked once per tick and a met
            // one is never checked again.
            conditions.removeAll { it.check() }
            // Outside PLAYING the chain stops; `updateState` posts it again on the next PLAYING.
            if (state == Player2.PlayerState.PLAYING) handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    /**
     * Setting the current value is ignored, so listeners hear only real changes.
     */
    override var state = Player2.PlayerState.IDLE
        private set(value) {
            if (field == value) return
            field = value
            notify(StateChangedNotifier(value))
        }
    override var media: Media? = null
        private set
    /** While the pre-roll of the media's ad tag plays, as well as for a media that is an ad. */
    override val isPlayingAd get() = engine.playingAd || super.isPlayingAd
    override var isReleased = false
        private set
    /**
     * Becomes true only if audio focus is granted; false never asks for focus. Without an
     * ExoPlayer the value is kept and applied at the next `prepare`.
     */
    override var playWhenReady = false
        set(value) {
            field = value && requestAudioFocus()
            exoPlayer?.playWhenReady = field
        }

    /**
     * Builds the coordinator with the current `audioFocusHandler` on first need and keeps it for
     * later requests.
     */
    private fun requestAudioFocus(): Boolean {
        val focus = audioFocus ?: AudioFocusCoordinator(Player2.config.context, audioFocusHandler).also {
            it.owner = this
            audioFocus = it
        }
        return focus.request()
    }

    override fun setPlaying(playing: Boolean) {
        playWhenReady = playing
    }

    /**
     * Only the current ExoPlayer's volume changes; analytics are told through `dispatch`.
     */
    override fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
        analytics.dispatch({ l, s -> l.onVolumeChanged(s) })
    }

    override fun setFocusState(state: Int) = notify(AudioFocusChangeAction(state))
    override var playbackParams: PlaybackParams? = null
    /**
     * Abandons and drops the current coordinator, so the next focus request builds one with the
     * new handler.
     */
    override var audioFocusHandler: AudioFocusHandler? = null
        set(value) {
            audioFocus?.abandon()
            audioFocus = null
            field = value
        }
    /**
     * A coordinator given at construction gets this player as its owner.
     */
    private var audioFocus: AudioFocusCoordinator? = audioFocus?.also { it.owner = this }
    override var audioOptions: Array<AudioProcessor2.AudioProcessorFactory>? = null
    private var audioEffect: AudioEffect? = null
    /**
     * Applied at once to the running effect, and read by `createAudioEffect` at the next
     * `prepare`.
     */
    override var audioEffects: Set<AudioEffectParams>? = null
        set(value) {
            field = value
            audioEffect?.apply(value)
        }
    override var playbackMedia: PlaybackMedia? = null
        private set
    override val liveDuration: Long get() = duration
    /**
     * In percent: speed 1.5 reads as 150, and 125 sets speed 1.25; without an ExoPlayer it reads
     * 100 and a write does nothing.
     */
    override var playbackRate: Int
        get() = ((exoPlayer?.playbackParameters?.speed ?: 1f) * 100).toInt()
        set(value) {
            exoPlayer?.setPlaybackSpeed(value / 100f)
        }
    /**
     * `splitByTrackType` returns the video groups first and the audio groups second.
     */
    override val videoTrackGroups get() = playbackMedia?.let { splitByTrackType(it.streamSets).first } ?: emptyList()
    override val audioTrackGroups get() = playbackMedia?.let { splitByTrackType(it.streamSets).second } ?: emptyList()
    /**
     * The selected-track map is read at key 1, ExoPlayer's C.TRACK_TYPE_AUDIO value, and that id
     * is looked up among the audio tracks.
     */
    override val audioTrack: AudioTrack?
        get() = playbackMedia?.selectedTrack?.get(1)?.let { id -> audioTrackGroups.flatMap { it.tracks }.find { it.id == id } }

    /** Setting a track of another stream plays that stream from the current position. */
    override var videoTrack: VideoTrack?
        get() = playbackMedia?.startStream?.track as? VideoTrack
        set(track) {
            // Without a playback, for a null track, or for an id no stream carries, nothing
            // changes.
            val playback = playbackMedia ?: return
            val stream = playback.streamSets.findStream { it.track.id == track?.id } ?: return
            // Choosing the stream already playing does not rebuild the player.
            if (stream == playback.startStream) return
            // Read before the release, because `position` falls to 0 once no ExoPlayer exists.
            val position = position
            releaseExoPlayer()
            // Key 0 is the type `selectTrack` treats as video (C.TRACK_TYPE_DEFAULT).
            prepare(playback.copyWith(startStream = stream, selectedTrackGroup = playback.selectedTrack + (0 to stream.trackId)), position)
            notify(VideoTrackChangedAction(track))
        }
    override var textMedia: MediaText? = null
        private set
    override val textTracks: List<MediaText> get() = media?.textTracks ?: emptyList()

    /** Plays again from the current position with the new subtitles. */
    override fun setTextMedia(mediaText: MediaText?) {
        // Setting the same subtitles does nothing; with no playback yet, the choice is only stored
        // for the next `prepare` but listeners are still told.
        if (mediaText == textMedia) return
        textMedia = mediaText
        playbackMedia?.let {
            val position = position
            releaseExoPlayer()
            prepare(it, position)
        }
        notify(MediaTextChangedAction(mediaText))
    }

    override fun addCondition(condition: PlayingAtCondition) {
        conditions.add(condition)
    }

    /** Positions and duration are of the whole media: a concatenated media's items follow each other. */
    override val position: Long get() = exoPlayer?.let { it.currentPosition + it.itemStartMs } ?: 0
    /**
     * Like `position`, it adds the current item's start so the value is in whole-media time.
     */
    override val bufferedPosition: Long get() = exoPlayer?.let { it.bufferedPosition + it.itemStartMs } ?: 0
    override fun volume() = exoPlayer?.volume ?: 1f
    /**
     * Item durations are summed only when each is known: items of 30 000 and 45 000 give 75 000;
     * any -1 falls back to ExoPlayer's duration, then the media's, then -1.
     */
    override val duration: Long
        get() = media?.mediaList?.takeIf { items -> items.all { it.duration >= 0 } }?.sumOf { it.duration }
            ?: exoPlayer?.duration?.takeIf { it >= 0 } ?: media?.duration ?: -1
    /**
     * The start of the current item in the whole media, taken from the media's timelines; 0 when
     * there are none.
     */
    private val ExoPlayer.itemStartMs get() = media?.timelines?.getOrNull(currentMediaItemIndex) ?: 0L

    /** The item of a concatenated media at [positionMs] of the whole media, and the position in that item. */
    private fun itemAt(positionMs: Long): Pair<Int, Long> {
        // The last item starting at or before the position: with starts [0, 30000, 75000], 40 000
        // gives item 1 at 10 000; with no match, index 0 is used with the position unchanged.
        val index = media?.timelines.orEmpty().indexOfLast { it in 0..positionMs }.coerceAtLeast(0)
        return index to positionMs - (media?.timelines?.getOrNull(index) ?: 0L)
    }

    fun setComponentFactory(factory: com.naver.prismplayer.PlayerListener?) {
        componentFactory = factory
    }

    /**
     * `stop` first, so a previous playback, pending load and its state are gone before the new one
     * begins.
     */
    override fun load(source: MediaSource) {
        stop()
        state = Player2.PlayerState.LOADING
        // A source key turns the cache on under that key; without one, the cache is off.
        cacheSettings = source.cacheKey?.let { CacheSettings(UseCache.ALWAYS, it) } ?: CacheSettings()
        // The component factory's loader comes first, else the config's.
        val loader = componentFactory?.getLoader(this, source) ?: Player2.config.loader
        // deferred: a loader that fails as it is called (unparsable play info) ends in ERROR as its Single's failure does
        loading = Single.defer { loader.load(source, MediaLoader.LoadParams.DEFAULT) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::prepare) { fail(PrismPlayerException.loadException(it)) }
    }

    /**
     * `media` is set before setup and the live provider so they see it, and `adPlayer` before the
     * playback `prepare`, which reads it.
     */
    private fun prepare(media: Media) {
        this.media = media
        componentFactory?.setupMedia(this, media)
        startLiveProvider(media)
        adPlayer = adPlayerOf(media)
        // An exception from `createSource` ends in ERROR and no `LoadedAction` is sent.
        val playback = runCatching { createSource(media, emptyMap(), playbackParams ?: PlaybackParams.DEFAULT) }
            .getOrElse { return fail(PrismPlayerException.loadException(it)) }
        prepare(playback, media.initialPosition)
        notify(LoadedAction)
    }

    /**
     * The last status seen, so the observer reports only changes.
     */
    private var liveStatus: LiveStatus? = null
    private var liveStatusObserver: Cancelable? = null

    /** The live provider the component factory gave the media is bound and started; each new status it reports goes to the listeners. */
    private fun startLiveProvider(media: Media) {
        // Without a live provider nothing is bound, subscribed or started.
        val provider = liveProvider ?: return
        // Seeded from the media's own status, so a first report equal to it is not notified.
        liveStatus = media.metadata.mediaStatus
        provider.bindPlayer(this)
        liveStatusObserver = provider.subscribe(object : LiveProvider.Observer {
            override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) {
                val previous = this@DefaultPlayer.liveStatus
                this@DefaultPlayer.liveStatus = liveStatus
                // Listeners get the new status together with the previous one.
                if (liveStatus != previous) notify(LiveStatusAction(liveStatus, previous))
            }

            // Status errors are only logged; the player's state does not change.
            override fun onError(e: Throwable) = Logger2.w(TAG, "live status: $e")
        })
        provider.start(media)
    }

    /** The ad of the media's ad tag, asked of the media's ad loader, plays before the content. */
    private fun adPlayerOf(media: Media): AdPlayer? {
        // The tag is the timing's ad tag URL, else its extra when that is a string; without either
        // there is no ad.
        val adTag = media.timing?.let { it.adTagUrl ?: it.extra as? String } ?: return null
        // Ads play only when the ad media is a `CombinedAdMedia` whose primary ad is an
        // `AdRequestListener`.
        val adLoader = (adMedia as? CombinedAdMedia)?.primaryAd as? AdRequestListener ?: return null
        return AdPlayer(Uri.parse(adTag), adLoader, ::notify)
    }

    /**
     * Builds a new ExoPlayer; the callers release the previous one first.
     */
    private fun prepare(playback: PlaybackMedia, positionMs: Long) {
        val ads = adPlayer
        val params = (playbackParams ?: PlaybackParams.DEFAULT).forLive(media?.isLive == true)
        // Stored before the stream check, so a playback without a start stream is still the
        // current one when ERROR is reported.
        playbackMedia = playback
        val stream = playback.startStream ?: return fail(ErrorCode.Player.Load.UNSUPPORTED.toException("no stream"))
        // Caching needs both the playback's cache feature and cache settings that allow it.
        val cached = PlayerFeature.PLAYBACK_CACHE in playback.features && cacheSettings.useCache != UseCache.NONE
        // The playback URL, when present, replaces the stream's URI; the media id is the stream's
        // id.
        fun itemOf(playback: PlaybackMedia, stream: MediaStream) = MediaItem.Builder().setUri(playback.playbackUrl?.let(Uri::parse) ?: stream.uri).setMediaId(stream.id).apply {
            // The settings' key else the playback's media id, so the same content shares cache
            // entries across URLs.
            if (cached) setCustomCacheKey(cacheSettings.cacheKey ?: playback.mediaId)
            ads?.let { setAdsConfiguration(MediaItem.AdsConfiguration.Builder(it.adTagUri).build()) }
            // A target live offset is set only when the parameters carry a latency.
            if (params.latencyMs != C.TIME_UNSET) setLiveConfiguration(MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(params.latencyMs).build())
            // Clipping starts at the clip's start; an end of Long.MIN_VALUE leaves the end open.
            media?.clip?.let {
                setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder().setStartPositionMs(it.start)
                        .apply { if (it.end != Long.MIN_VALUE) setEndPositionMs(it.end) }.build()
                )
            }
            // Only the first protection with a framework DRM type is used; its system id becomes
            // the DRM UUID.
            stream.contentProtections?.firstOrNull { it.drmType?.isFrameworkDrm() == true }?.let {
                setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(UUID.fromString(it.drmType!!.systemId))
                        .setLicenseUri(it.licenseUrl).setLicenseRequestHeaders(it.headers).build()
                )
            }
            // The MIME type is chosen from the URI's path, so a query string does not matter: a
            // path ending in .srt is SubRip, any other is WebVTT.
            textMedia?.uri?.let {
                setSubtitleConfigurations(listOf(
                    MediaItem.SubtitleConfiguration.Builder(it).setLanguage(textMedia?.language)
                        .setMimeType(if (it.path.orEmpty().endsWith(".srt")) MimeTypes.APPLICATION_SUBRIP else MimeTypes.TEXT_VTT)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
                ))
            }
        }.build()
        // a concatenated media plays each of its sources in order
        val items = (playback as? ConcatenatedMediaSource)?.concatenatedSources?.mapNotNull { p -> p.startStream?.let { itemOf(p, it) } }
            ?: listOf(itemOf(playback, stream))
        // Buffer durations, in order: minimum, maximum, needed to start, and needed to restart
        // after a rebuffer.
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
            params.minBufferMs, params.maxBufferMs, params.bufferForPlaybackMs, params.bufferForPlaybackAfterRebufferMs
        ).build()
        // Kept so the `audioEffects` setter can update the running effect.
        val effect = createAudioEffect(audioOptions, audioEffects).also { audioEffect = it }
        val renderers = ExtendedRenderersFactory(
            Player2.config.context, audioProcessorChain = effect, features = playback.features,
            dimension = playback.dimension ?: MediaDimension.EMPTY
        ).setMediaCodecSelector(params.decoderSelector ?: FeatureFilteringDecoderSelector(playback.features))
        // The stream's headers are sent with every HTTP request.
        val http = createHttpDataSourceFactory().apply { stream.headers?.let { setDefaultRequestProperties(it) } }
        // The cache wraps the whole upstream, so a read that misses falls through to
        // `DefaultDataSource` and its HTTP factory.
        val upstream = DefaultDataSource.Factory(Player2.config.context, http).let {
            if (cached) CacheDataSource.Factory().setCache(CacheStore.cache).setUpstreamDataSourceFactory(it) else it
        }
        // a stream whose playlists are written on the device reads them from its manifest resource
        val base = playback.manifestResource?.let { HlsTemplateDataSource.Factory(upstream, it, KeyGenerator { u -> playlistUriConverter().convert(u) }) } ?: upstream
        // Each new data source reads `dataInterceptors` through the lambda, so interceptors
        // registered later reach sources created later.
        val sources = DefaultMediaSourceFactory { InterceptingDataSource(base.createDataSource()) { dataInterceptors } }
            .apply { ads?.let { setLocalAdInsertionComponents({ _ -> it }, AdViewProvider { null }) } }
        // Only tracks within the peak bitrate can be chosen: with a peak of 3 000 000, a 4 000 000
        // track is left out.
        val trackSelection = createTrackSelectionFactory(params) { _, bitrate, _ -> bitrate <= params.peakBitrate }
        exoPlayer = ExoPlayer.Builder(Player2.config.context, renderers, sources).setLoadControl(loadControl)
            .setTrackSelector(DefaultTrackSelector(Player2.config.context, trackSelection)).apply {
                // ExoPlayer's default bandwidth meter is used unless a positive initial estimate
                // is given.
                if (params.initialBitrateEstimate > 0) setBandwidthMeter(DefaultBandwidthMeter.Builder(Player2.config.context).setInitialBitrateEstimate(params.initialBitrateEstimate).build())
            }.build().also {
            // Listeners are added before the items and `prepare`, so no event of this player is
            // missed.
            it.addListener(this)
            it.addAnalyticsListener(this)
            ads?.setPlayer(it)
            it.setHandleAudioBecomingNoisy(audioFocusHandler?.handleBecomingNoisy == true)
            // The whole-media position becomes an item index and a position in that item.
            itemAt(positionMs).let { (index, position) -> it.setMediaItems(items, index, position) }
            // Re-runs the setter so audio focus is asked for again; `exoPlayer` is assigned only
            // after this block, so the setter does not reach this new player.
            playWhenReady = playWhenReady
            // Applies the result of the focus request to the new player.
            it.playWhenReady = playWhenReady
            // Volume and surface come from `engine`, so they carry over to each new player.
            it.volume = engine.volume
            engine.surface?.let(it::setVideoSurface)
            it.prepare()
            effect?.playbackLooper = it.playbackLooper
        }
    }

    /**
     * Listeners are removed before `release`, so the released player's last callbacks do not reach
     * this player; with no player, nothing happens.
     */
    private fun releaseExoPlayer() = exoPlayer?.let {
        it.removeListener(this)
        it.removeAnalyticsListener(this)
        it.release()
        exoPlayer = null
        engine.state = Player3.PlayerState.IDLE
    }

    /** Asks the policies in turn; the first answer prepares the playback again, without the features it names. */
    private fun retry(error: PlaybackException): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Only the first error of a run sets the start time.
        if (retryCount == 0) errorSinceMs = now
        val (policy, action) = retryPolicies.firstNotNullOfOrNull { p -> p.decideRetry(error, retryCount, now - errorSinceMs, this)?.let { p to it } }
            ?: return false
        // Without a playback to prepare again, the error is not retried and ends in ERROR.
        val playback = playbackMedia ?: return false
        // The attempt number is counted from 1; listeners hear of it before the player is
        // released.
        retried = PlayerEvent2.ErrorInfo(error, retryCount + 1, now - errorSinceMs, policy).also { info -> notify { it.onInterceptError(info) } }
        // Read before the release, which would make it 0.
        val position = position
        retryCount++
        releaseExoPlayer()
        // The rebuild happens after the action's delay, from the captured position; `stop` removes
        // it if it is still pending.
        handler.postDelayed({ prepare(playback.denylist(action.features), position) }, action.delayMs)
        return true
    }

    /**
     * Set by `fail`.
     */
    override var exception: PrismPlayerException? = null

    /** A source with a cache key is played through [CacheStore] under that key. */
    private var cacheSettings = CacheSettings()

    /**
     * The exception is stored before the state change, so listeners reacting to ERROR can read it.
     */
    private fun fail(error: PrismPlayerException) {
        exception = error
        state = Player2.PlayerState.ERROR
        notify(ErrorAction(error))
        error.report(this, TAG)
    }

    /**
     * Iterates a snapshot of the listeners.
     */
    private fun notify(action: (PlayerListener) -> Unit) = listeners.forEach(action)

    override fun play() {
        playWhenReady = true
    }

    override fun pause() {
        playWhenReady = false
    }

    /**
     * Returns false without a player or for an unseekable item; the start event carries the target
     * and the current position.
     */
    override fun seekTo(positionMs: Long): Boolean {
        val player = exoPlayer ?: return false
        if (!player.isCurrentMediaItemSeekable) return false
        seekingTo = positionMs
        notify(SeekStartedAction(PlayerEvent.SeekStartedEvent(positionMs, position), true))
        // Whole-media positions are turned into an item and a position within it.
        itemAt(positionMs).let { (index, position) -> player.seekTo(index, position) }
        return true
    }

    override fun stop() {
        // Disposing first keeps a late load result from preparing after the reset.
        loading?.dispose()
        // Drops the progress ticks and any pending retry rebuild.
        handler.removeCallbacksAndMessages(null)
        // the analytics are released while the player still holds its position (a playlist's last item is released, not its first)
        if (media != null) componentFactory?.release(this)
        releaseExoPlayer()
        liveStatusObserver?.cancel()
        liveStatusObserver = null
        liveProvider?.stop()
        // `playWhenReady` keeps its value; the next `prepare` asks for focus again.
        audioFocus?.abandon()
        adPlayer?.release()
        adPlayer = null
        retryCount = 0
        media = null
        playbackMedia = null
        retried = null
        manifest = null
        metadata.clear()
        started = false
        seekingTo = -1
        state = Player2.PlayerState.IDLE
    }

    /**
     * After `release`, no listener is left, analytics included.
     */
    override fun release() {
        stop()
        listeners.clear()
        isReleased = true
    }

    override fun addEventListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    override fun removeEventListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    override fun registerErrorInterceptor(policy: RetryPolicy) {
        retryPolicies.add(policy)
    }

    override fun unregisterErrorInterceptor(policy: RetryPolicy) {
        retryPolicies.remove(policy)
    }

    private val dataInterceptors = CopyOnWriteArrayList<DataInterceptor>()
    override var adMedia: com.naver.prismplayer.videoadvertise.AdMedia? = null
    /**
     * Each change of the properties is dispatched to the analytics.
     */
    override val analyticsProperties = com.naver.prismplayer.analytics.AnalyticsProperties().also { it.onChanged = { event -> analytics.dispatch(event) } }

    override fun registerDataInterceptor(interceptor: DataInterceptor) {
        dataInterceptors.add(interceptor)
    }

    override fun unregisterDataInterceptor(interceptor: DataInterceptor) {
        dataInterceptors.remove(interceptor)
    }

    override fun registerAnalyticsListener(listener: com.naver.prismplayer.analytics.AnalyticsListener2) = analytics.register(listener)

    override fun unregisterAnalyticsListener(listener: com.naver.prismplayer.analytics.AnalyticsListener2) = analytics.unregister(listener)

    override fun putExtra(key: String, value: Any?) {
        extras[key] = value
    }

    /**
     * Removing the pending tick first keeps PLAYING from scheduling a second chain.
     */
    private fun updateState() {
        handler.removeCallbacks(progress)
        val player = exoPlayer ?: return
        engine.state = when (player.playbackState) {
            // While loading, buffering is the engine's PREPARING; later it is BUFFERING.
            Player.STATE_BUFFERING -> if (state == Player2.PlayerState.LOADING) Player3.PlayerState.PREPARING else Player3.PlayerState.BUFFERING
            Player.STATE_READY -> if (player.playWhenReady) Player3.PlayerState.PLAYING else Player3.PlayerState.PAUSED
            Player.STATE_ENDED -> Player3.PlayerState.FINISHED
            else -> Player3.PlayerState.IDLE
        }
        when (player.playbackState) {
            // Buffering during loading keeps the LOADING state until READY.
            Player.STATE_BUFFERING -> if (state != Player2.PlayerState.LOADING) state = Player2.PlayerState.BUFFERING
            Player.STATE_READY -> {
                // READY ends a retry run, so the next error starts counting from 0 again.
                retryCount = 0
                retried?.let { info -> retried = null; notify { it.onErrorRecovered(info) } }
                // LOADED is reported as its own change before PLAYING or PAUSED, once per load.
                if (state == Player2.PlayerState.LOADING) state = Player2.PlayerState.LOADED
                state = if (player.playWhenReady) Player2.PlayerState.PLAYING else Player2.PlayerState.PAUSED
                if (state == Player2.PlayerState.PLAYING) handler.post(progress)
                if (seekingTo >= 0) {
                    notify(SeekFinishedAction(PlayerEvent.SeekFinishedEvent(seekingTo), true))
                    seekingTo = -1
                }
            }
            // STATE_IDLE leaves the player's state as it is.
            Player.STATE_ENDED -> state = Player2.PlayerState.FINISHED
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) = updateState()

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = updateState()

    /**
     * Only the first start of playback after a load is reported.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying && !started) {
            started = true
            notify(PlayStartedAction)
        }
    }

    /**
     * A retried error is neither reported as ERROR nor passed to the engine.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (retry(error)) return
        fail(PrismPlayerException.playbackException(error))
        engine.onError(error)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // the items of a concatenated media get their durations as the player reads them
        media?.mediaList?.takeIf { it.size == timeline.windowCount }?.let { items ->
            media = media?.copy(mediaList = items.mapIndexed { i, item ->
                timeline.getWindow(i, Timeline.Window()).durationMs.takeIf { it != C.TIME_UNSET }?.let { item.copy(duration = it) } ?: item
            })
        }
        // True when the playlist itself changed.
        notify(TimelineChangedAction(reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED))
        val player = exoPlayer ?: return
        // Clipping info is sent on source updates, and only for clipped media.
        if (reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) media?.clip?.let { analytics(PlayerEvent.ClippingInfo(player.duration)) }
        val uri = player.currentMediaItem?.localConfiguration?.uri ?: return
        player.currentManifest?.takeIf { it !== manifest }?.let { manifest = it; analytics(PlayerEvent.ManifestInfo(it, uri)) }
    }

    /** ID3 frames of the stream, kept one per type in [metadata]. */
    override fun onMetadata(metadata: ExoMetadata) {
        // Only private and text-information ID3 frames are kept; a text frame's values are joined
        // with ", ".
        val items = (0 until metadata.length()).mapNotNull {
            when (val entry = metadata[it]) {
                is PrivFrame -> PrivateMetadata(entry.owner, entry.privateData)
                is TextInformationFrame -> TextMetadata(entry.id, entry.values.joinToString())
                else -> null
            }
        }
        // A batch with no kept frame sends nothing.
        if (items.isEmpty()) return
        items.forEach(this.metadata::upsert)
        notify(MetadataChangedNotifier(this.metadata.toList()))
    }

    /** To the listeners, and to the engine's analytics listener (a bridge or proxy above it). */
    private fun analytics(event: PlayerEvent) {
        // The engine's analytics listener is called before the player's listeners.
        engine.analyticsEventListener?.invoke(event)
        notify { it.onAnalyticsEvent(event) }
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) =
        analytics(PlayerEvent.BandwidthEstimateEvent(bitrateEstimate))

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) =
        analytics(PlayerEvent.DataLoadStartedEvent(loadEventInfo.uri))

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        val track = mediaLoadData.trackFormat?.toTrack(mediaLoadData.trackType) ?: return
        analytics(PlayerEvent.DownstreamChangedEvent(track, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs))
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) =
        analytics(PlayerEvent.DroppedVideoFramesEvent(droppedFrames, elapsedMs))

    override fun onRenderedFirstFrame() = notify(RenderedFirstFrameNotifier)

    override fun onCues(cueGroup: CueGroup) {
        // Cues without text are dropped and the others are joined one per line; a group with no
        // text sends nothing.
        cueGroup.cues.mapNotNull { it.text }.takeIf { it.isNotEmpty() }?.let { notify(CueTextAction(it.joinToString("\n"))) }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) = notify(
        VideoSizeAction(PlayerEvent.VideoSizeEvent(
            videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio
        ))
    )

    /** This player's playback engine: the ExoPlayer of the current [playbackMedia]. */
    val engine: ExtendedPlayer = Engine()

    /**
     * Reads and writes go through the outer player's state, so the engine and the player never
     * disagree.
     */
    private inner class Engine : ExtendedPlayer {
        override var eventListener: ((PlayerEvent2) -> Unit)? = null
        override var analyticsEventListener: ((PlayerEvent) -> Unit)? = null
        // Listeners hear only real changes of the engine's state.
        override var state by Delegates.observable(Player3.PlayerState.IDLE) { _, old, new ->
            if (old != new) eventListener?.invoke(PlayerEvent2.StateChanged(new))
        }
        override val playingAd get() = exoPlayer?.isPlayingAd == true
        override val bufferedPosition get() = this@DefaultPlayer.bufferedPosition
        // In speed units: 1.5 sets a rate of 150.
        override var playbackSpeed: Float
            get() = playbackRate / 100f
            set(value) { playbackRate = (value * 100).toInt() }
        override val videoWidth get() = exoPlayer?.videoSize?.width
        override val videoHeight get() = exoPlayer?.videoSize?.height
        // Stored so each new ExoPlayer gets it in `prepare`.
        override var surface: Surface? = null
            set(value) {
                field = value
                exoPlayer?.setVideoSurface(value)
            }
        override var throwable: Throwable? = null
        override var playWhenReady: Boolean
            get() = this@DefaultPlayer.playWhenReady
            set(value) { this@DefaultPlayer.playWhenReady = value }
        override val prepared get() = state.isPrepared
        override val currentStream get() = playbackMedia?.startStream
        // Falls back to `defaultPlaybackParams()` while the player has none.
        override var playbackParams: PlaybackParams
            get() = this@DefaultPlayer.playbackParams ?: defaultPlaybackParams()
            set(value) { this@DefaultPlayer.playbackParams = value }
        // Stored and applied to each new ExoPlayer in `prepare`.
        override var volume = 1f
            set(value) {
                field = value
                exoPlayer?.volume = value
            }
        override val contentPosition get() = exoPlayer?.contentPosition ?: 0
        // Falls back to the whole media's duration while ExoPlayer's is unknown.
        override val contentDuration get() = exoPlayer?.contentDuration?.takeIf { it >= 0 } ?: duration
        override val currentPosition get() = position
        override val duration get() = this@DefaultPlayer.duration
        override val currentTrackMap get() = playbackMedia?.selectedTrack ?: emptyMap()
        override val cacheSettings get() = this@DefaultPlayer.cacheSettings
        // Delegates to `audioEffects`, so a write also updates the running effect.
        override var audioEffectParams by this@DefaultPlayer::audioEffects
        override var mediaStreamSource: PlaybackMedia?
            get() = playbackMedia
            set(value) { playbackMedia = value }

        // The parameters are stored before the rebuild, which starts at the playback's own start
        // position; `reset` is not used.
        override fun prepare(mediaStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean) {
            this.playbackParams = playbackParams
            releaseExoPlayer()
            prepare(mediaStreamSource, mediaStreamSource.startPosition)
        }

        override fun selectTrack(trackType: Int, id: String?) {
            // The default type selects a video track by id, which rebuilds the player; a null or
            // unknown id changes nothing.
            if (trackType == C.TRACK_TYPE_DEFAULT) videoTrack = videoTrackGroups.flatMap { it.tracks }.find { it.id == id }
            else updateSelectedTrack(trackType, id)
        }

        override fun hasTrack(trackType: Int) = exoPlayer?.currentTracks?.containsType(trackType) == true

        override fun setTrackDisabled(trackType: Int, disabled: Boolean) {
            exoPlayer?.apply {
                // Only the disabled flag of that track type changes; the other selection
                // parameters are kept.
                trackSelectionParameters = trackSelectionParameters.buildUpon().setTrackTypeDisabled(trackType, disabled).build()
            }
        }

        override fun seekTo(positionMs: Long) {
            this@DefaultPlayer.seekTo(positionMs)
        }

        override fun stop() {
            // Only the ExoPlayer is released; media, listeners and live provider stay.
            releaseExoPlayer()
        }

        override fun release() {
            releaseExoPlayer()
        }
    }

    companion object {
        private const val TAG = "DefaultPlayer"
        /**
         * The gap between progress ticks while playing.
         */
        private const val PROGRESS_INTERVAL_MS = 500L
    }

    /**
     * Listeners get the new speed as a factor, not in percent.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) =
        notify(PlaybackSpeedAction(playbackParameters.speed))
}
