/*
 * Declares two sealed families of plain event carriers with no logic of their own. PlayerEvent
 * travels through Player3.analyticsEventListener and matches PlayerListener.onAnalyticsEvent, so a
 * `when` over it can cover every subclass. PlayerEvent2 carries what eventListener receives from
 * the engine: errors, Player3 state changes, speed changes, and retried-error info for
 * onInterceptError and onErrorRecovered. Some classes expose their values as public properties,
 * while others keep them private and expose them through same-named accessor functions, so callers
 * must write estimate() rather than estimate.
 */
package com.naver.prismplayer.player

import android.net.Uri
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack

/** Events a player reports to its actions. */
sealed class PlayerEvent {
    /**
     * Carries the position and currentPosition that PlayerListener.onSeekStarted takes, but not
     * its fromUser flag.
     */
    class SeekStartedEvent(val position: Long, val currentPosition: Long) : PlayerEvent()
    class SeekFinishedEvent(val position: Long) : PlayerEvent()
    /**
     * Holds the same focusChange value that PlayerListener.onAudioFocusChange receives.
     */
    class AudioFocusEvent(val focusChange: Int) : PlayerEvent()
    class AudioSessionEvent(val audioSessionId: Int) : PlayerEvent()
    class CueTextEvent(val cueText: String) : PlayerEvent()
    class DimensionEvent(val dimension: MediaDimension) : PlayerEvent()
    /**
     * Carries the same two values as PlayerListener.onLiveLatencyChanged(latencyMs, catchUpSpeed).
     */
    class LiveLatencyEvent(val latencyMs: Long, val catchUpSpeed: Float) : PlayerEvent()
    class MessageLog(val message: String, val level: Int) : PlayerEvent()
    class AdEvent(val event: com.naver.prismplayer.videoadvertise.AdEvent) : PlayerEvent()
    class MetadataEvent(val metadata: List<com.naver.prismplayer.metadata.Metadata>) : PlayerEvent()
    /**
     * Mirrors the four arguments of PlayerListener.onVideoSizeChanged, in the same order.
     */
    class VideoSizeEvent(val width: Int, val height: Int, val unappliedRotationDegrees: Int, val pixelWidthHeightRatio: Float) : PlayerEvent()
    /**
     * trackType and id pair up like the arguments of Player3.selectTrack.
     */
    class TrackSelectedEvent(val trackType: Int, val id: String?) : PlayerEvent()
    /**
     * The value is private and is read through the estimate() function; the classes below follow
     * the same pattern.
     */
    class BandwidthEstimateEvent(private val estimate: Long) : PlayerEvent() {
        fun estimate() = estimate
    }
    class BandwidthThresholdEvent(private val previousThreshold: Long, private val threshold: Long, private val bandwidth: Long) : PlayerEvent() {
        fun previousThreshold() = previousThreshold
        fun threshold() = threshold
        fun bandwidth() = bandwidth
    }
    /** [clipping] is the real duration of the clipped media. */
    class ClippingInfo(val clipping: Long) : PlayerEvent()
    class DataLoadStartedEvent(private val source: Uri) : PlayerEvent() {
        fun source() = source
    }
    class DownstreamChangedEvent(private val format: QualityTrack, private val mediaTimeMs: Long, private val mediaEndTimeMs: Long) : PlayerEvent() {
        fun format() = format
        fun mediaTimeMs() = mediaTimeMs
        fun mediaEndTimeMs() = mediaEndTimeMs
    }
    class DroppedVideoFramesEvent(private val droppedFrames: Int, private val elapsedMs: Long) : PlayerEvent() {
        fun droppedFrames() = droppedFrames
        fun elapsedMs() = elapsedMs
    }
    class LiveTimeInfo(val liveTime: Long, val serverTime: Long) : PlayerEvent()
    class LoudnessInfo(val integratedLoudness: Float, val truePeak: Float, val loudnessRange: Float) : PlayerEvent()
    /**
     * manifest is typed Any, so a reader must cast it to the concrete type the stream produced.
     */
    class ManifestInfo(val manifest: Any, val manifestUri: Uri) : PlayerEvent()
    class NormalizerConfiguredEvent(private val mode: AudioNormalizeParams.NormalizeMode, private val targetLoudness: Float) : PlayerEvent() {
        fun mode() = mode
        fun targetLoudness() = targetLoudness
    }
    /** Pumping of [pumpingCount] found at [elapsedMs] of the playback. */
    class PumpingDetectedEvent(private val elapsedMs: Long, private val pumpingCount: Float) : PlayerEvent() {
        fun elapsedMs() = elapsedMs
        fun pumpingCount() = pumpingCount
    }
}

/** Events of the playback engine. */
sealed class PlayerEvent2 {
    class ErrorEvent(val error: Throwable) : PlayerEvent2()
    /**
     * Carries the engine's Player3.PlayerState, not Player2.PlayerState.
     */
    class StateChanged(val state: Player3.PlayerState) : PlayerEvent2()
    /**
     * value is typed Any, so a reader must check its type before using it as a speed.
     */
    class PlaybackSpeedChanged(val value: Any) : PlayerEvent2()
    /** An error a [policy] retried: the [retryCount]-th retry, [errorDurationMs] after the first error. */
    class ErrorInfo(val error: Throwable, val retryCount: Int, val errorDurationMs: Long, val policy: RetryPolicy) : PlayerEvent2()
}
