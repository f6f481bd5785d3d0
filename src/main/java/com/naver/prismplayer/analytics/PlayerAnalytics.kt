package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins a player to its analytics listeners: each player event is taken as a snapshot, given to every
 * listener by [AnalyticsListener2.onUpdateSnapshot], then applied to it through this package's dispatch objects.
 */
class PlayerAnalytics(private val player: Player2) : PlayerListener {
    private val listeners = CopyOnWriteArrayList<AnalyticsListener2>()
    private val startTime = System.currentTimeMillis()
    private val initialPosition = player.position

    fun register(listener: AnalyticsListener2) { if (listeners.addIfAbsent(listener)) dispatch(InitNotifier, listener) }
    fun unregister(listener: AnalyticsListener2) { if (listeners.remove(listener)) dispatch(ReleaseNotifier, listener) }

    private fun snapshot() = EventSnippet2(
        initialPosition = initialPosition, startTime = startTime, realTimeMs = System.currentTimeMillis(),
        watchingTimeMs = System.currentTimeMillis() - startTime, durationMs = player.duration,
        currentPositionMs = player.position, media = player.media, playerState = player.state,
        playbackRate = player.playbackRate
    )

    private fun dispatch(action: (AnalyticsListener2, EventSnippet2) -> Unit, vararg to: AnalyticsListener2) {
        val snapshot = snapshot()
        (if (to.isEmpty()) listeners else to.asList()).forEach { it.onUpdateSnapshot(snapshot); action(it, snapshot) }
    }

    override fun onStateChanged(state: Player2.PlayerState) = dispatch(PlayerStateChangedCallback(state, null))
    override fun onProgress(position: Long, bufferedPosition: Long, duration: Long) = dispatch(ProgressCallback)
    override fun onRenderedFirstFrame() = dispatch(RenderedFirstFrameNotifier)
    override fun onSeekFinished(position: Long, fromUser: Boolean) = dispatch(SeekFinishedNotifier(position))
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
