/*
 * Turns a player's listener callbacks into analytics calls. Each callback takes a fresh snapshot
 * of the player and hands it to every registered listener, first through onUpdateSnapshot and then
 * through the matching action. Registering or unregistering a listener sends an init or release
 * notice to that listener alone. Buffering and seeking flags are kept between callbacks, so a
 * state change can become buffering start and end calls, marked as rebuffering when no seek is
 * running.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins a player to its analytics listeners: each player event is taken as a snapshot, given to every
 * listener by [AnalyticsListener2.onUpdateSnapshot], then applied to it through this package's dispatch objects.
 */
class PlayerAnalytics(private val player: Player2) : PlayerListener {
    /**
     * A copy-on-write list lets a listener register or unregister while a dispatch is iterating,
     * since each iteration walks the array it started with.
     */
    private val listeners = CopyOnWriteArrayList<AnalyticsListener2>()
    /**
     * Captured once, when this object is built; every snapshot's watching time is measured from
     * it.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * The player's position at construction, reported as the initial position of every snapshot.
     */
    private val initialPosition = player.position
    private var buffering = false
    private var seeking = false

    /**
     * addIfAbsent keeps duplicates out, and only a newly added listener gets the init notice;
     * passing it as the target sends the notice to it alone.
     */
    fun register(listener: AnalyticsListener2) { if (listeners.addIfAbsent(listener)) dispatch(InitNotifier, listener) }
    /**
     * Only a listener that was in the list gets the release notice.
     */
    fun unregister(listener: AnalyticsListener2) { if (listeners.remove(listener)) dispatch(ReleaseNotifier, listener) }

    /**
     * The clock is read twice, so realTimeMs and watchingTimeMs can differ by the time between the
     * reads; e.g. a start at 1000 and a read at 6000 give a watching time of 5000. A video track
     * is preferred over an audio track as the quality. The screen mode is the display mode when
     * one is set; otherwise it is resolved from the play mode, view mode and viewport size.
     */
    private fun snapshot() = EventSnippet2(
        initialPosition = initialPosition, startTime = startTime, realTimeMs = System.currentTimeMillis(),
        watchingTimeMs = System.currentTimeMillis() - startTime, durationMs = player.duration,
        currentPositionMs = player.position, media = player.media, playerState = player.state,
        qualityTrack = player.videoTrack ?: player.audioTrack,
        playbackRate = player.playbackRate, playMode = player.analyticsProperties.playMode,
        screenMode = with(player.analyticsProperties) { displayMode ?: AnalyticsHelper2.resolveScreenMode(playMode, viewMode, null, viewportSize) }
    )

    /**
     * With no targets the action goes to every registered listener; with targets it goes only to
     * those, registered or not. All of them share one snapshot for a single dispatch.
     */
    internal fun dispatch(action: (AnalyticsListener2, EventSnippet2) -> Unit, vararg to: AnalyticsListener2) {
        val snapshot = snapshot()
        (if (to.isEmpty()) listeners else to.asList()).forEach { it.onUpdateSnapshot(snapshot); action(it, snapshot) }
    }

    /** An ERROR carries the player's exception; entering and leaving BUFFERING start and complete a buffering (a rebuffering unless seeking). */
    override fun onStateChanged(state: Player2.PlayerState) {
        // Leaving BUFFERING sends the completion before the new state, and entering it sends the
        // start after the BUFFERING state, so both calls fall inside the BUFFERING span.
        val wasBuffering = buffering
        buffering = state == Player2.PlayerState.BUFFERING
        // A buffering counts as rebuffering only when no seek is running; e.g. BUFFERING then
        // PLAYING during a seek passes isRebuffering as false.
        if (wasBuffering && !buffering) dispatch({ l, s -> l.onBufferingCompleted(s, !seeking) })
        // The player's exception is passed only with ERROR; any other state gets null, even if the
        // player still holds an exception.
        dispatch(PlayerStateChangedCallback(state, player.exception.takeIf { state == Player2.PlayerState.ERROR }))
        if (!wasBuffering && buffering) dispatch({ l, s -> l.onBufferingStarted(s, !seeking) })
    }
    /** A failure before the media became a playback is a load error. */
    override fun onError(e: PrismPlayerException) = dispatch(if (player.playbackMedia == null) LoadErrorCallback(e) else PlayerErrorCallback(e))
    override fun onSeekStarted(position: Long, fromUser: Boolean) {
        // Set before the dispatch, so a buffering that starts during the seek is not counted as
        // rebuffering.
        seeking = true
        // Each listener gets two calls with the same snapshot: the target position alone, then the
        // target with the snapshot's current position; e.g. 90000 and 30000.
        dispatch({ l, s -> SeekStartedNotifier(position)(l, s); SeekStartedWithOffsetAction(position, s.currentPositionMs)(l, s) })
    }
    override fun onLiveStatusChanged(status: LiveStatus, previousStatus: LiveStatus?) = dispatch(LiveStatusNotifier)
    /**
     * The arguments are not passed on; listeners read position and duration from the snapshot,
     * which takes them from the player.
     */
    override fun onProgress(position: Long, bufferedPosition: Long, duration: Long) = dispatch(ProgressCallback)
    override fun onRenderedFirstFrame() = dispatch(RenderedFirstFrameNotifier)
    override fun onSeekFinished(position: Long, fromUser: Boolean) {
        // A buffering that completes after this point is reported as rebuffering, even if it began
        // during the seek.
        seeking = false
        dispatch(SeekFinishedNotifier(position))
    }
    override fun onPlaybackSpeedChanged(speed: Int) = dispatch(PlaybackSpeedNotifier)
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) = dispatch(VideoSizeChangedCallback)
    override fun onVideoTrackChanged(track: VideoTrack?) = dispatch(VideoTrackChangedAction)
    override fun onAudioTrackChanged(track: AudioTrack?) = dispatch(AudioTrackChangedCallback)
    override fun onMediaTextChanged(mediaText: MediaText?) = dispatch(MediaTextNotifier)
    override fun onMultiTrackChanged(multiTrack: MultiTrack) = dispatch(MultiTrackNotifier)
    override fun onInterceptError(info: PlayerEvent2.ErrorInfo) = dispatch(InterceptErrorDispatcher(info))
    override fun onErrorRecovered(info: PlayerEvent2.ErrorInfo) = dispatch(ErrorRecoveredDispatcher(info))
    override fun onAdEvent(event: AdEvent) = dispatch(AdEventDispatcher(event))
    override fun onAdError(event: AdErrorEvent) = dispatch(AdErrorDispatcher(event))
    /**
     * Event types not listed here fall through to UndeliveredDispatcher instead of a typed action.
     */
    override fun onAnalyticsEvent(event: PlayerEvent) = dispatch(
        when (event) {
            is PlayerEvent.BandwidthEstimateEvent -> BandwidthEstimateAction(event)
            is PlayerEvent.BandwidthThresholdEvent -> BandwidthThresholdChangedAction(event)
            is PlayerEvent.ClippingInfo -> ClippingDispatcher(event)
            is PlayerEvent.DataLoadStartedEvent -> DataLoadStartedAction(event)
            is PlayerEvent.DownstreamChangedEvent -> DownstreamChangedAction(event)
            is PlayerEvent.DroppedVideoFramesEvent -> DroppedVideoFramesAction(event)
            is PlayerEvent.LiveTimeInfo -> LiveTimeDispatcher(event)
            is PlayerEvent.LoudnessInfo -> LoudnessDispatcher(event)
            is PlayerEvent.ManifestInfo -> ManifestDispatcher(event)
            is PlayerEvent.NormalizerConfiguredEvent -> NormalizerConfiguredAction(event)
            is PlayerEvent.PumpingDetectedEvent -> PumpingDetectedAction(event)
            else -> UndeliveredDispatcher(event)
        }
    )
}
