package com.naver.prismplayer.player

import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.LegacyVideoTrack
import com.naver.prismplayer.player.quality.VideoTrack

/** Events of a [Player2]; every method has an empty default. */
interface PlayerListener {
    fun onStateChanged(state: Player2.PlayerState) {}
    fun onLoaded() {}
    fun onPlayStarted() {}
    fun onError(e: PrismPlayerException) {}
    fun onProgress(position: Long, bufferedPosition: Long, duration: Long) {}
    fun onRenderedFirstFrame() {}
    fun onSeekStarted(position: Long, fromUser: Boolean) {}
    fun onSeekStarted(position: Long, currentPosition: Long, fromUser: Boolean) {}
    fun onSeekFinished(position: Long, fromUser: Boolean) {}
    fun onTimelineChanged(changed: Boolean) {}
    fun onPlaybackSpeedChanged(speed: Int) {}
    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
    fun onAudioFocusChange(focusChange: Int) {}
    fun onAudioSessionId(audioSessionId: Int) {}
    fun onCueText(text: String) {}
    fun onAudioTrackChanged(track: AudioTrack?) {}
    fun onVideoTrackChanged(track: VideoTrack?) {}
    @Suppress("DEPRECATION")
    fun onVideoQualityChanged(quality: LegacyVideoTrack) {}
    fun onDimensionChanged(dimension: MediaDimension) {}
    fun onMediaTextChanged(mediaText: MediaText?) {}
    fun onPlaybackParamsChanged(previous: PlaybackParams, current: PlaybackParams) {}
    fun onLiveLatencyChanged(latencyMs: Long, catchUpSpeed: Float) {}
    fun onLiveMetadataChanged(metadata: Any) {}
    fun onMultiTrackChanged(multiTrack: com.naver.prismplayer.MultiTrack) {}
    fun onAdEvent(event: com.naver.prismplayer.videoadvertise.AdEvent) {}
    /** The ad could not be had or played; the content plays without it. */
    fun onAdError(event: com.naver.prismplayer.videoadvertise.AdErrorEvent) {}
    fun onLiveLatencyChanged(mode: LiveLatencyMode, latency: String?) {}
    fun onLiveStatusChanged(status: com.naver.prismplayer.live.LiveStatus, previousStatus: com.naver.prismplayer.live.LiveStatus?) {}
    fun onMetadataChanged(metadata: List<com.naver.prismplayer.metadata.Metadata>) {}
    /** An event for the player's analytics only: bandwidth, loads, downstream format, dropped frames, manifest. */
    fun onAnalyticsEvent(event: PlayerEvent) {}
    /** A retry policy decided to retry [info]'s error. */
    fun onInterceptError(info: PlayerEvent2.ErrorInfo) {}
    /** Playback is ready again after the retries of [info]'s error. */
    fun onErrorRecovered(info: PlayerEvent2.ErrorInfo) {}
}

/** How far behind the live edge a live stream is played. */
enum class LiveLatencyMode { NORMAL, LOW_LATENCY }
