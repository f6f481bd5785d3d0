/*
 * Defines the callbacks the player uses to report analytics. Every method has an empty default
 * body, so an implementation overrides only the events it needs and the rest do nothing. Besides
 * the snippet, many callbacks add the event's own values, such as positions, byte counts, retry
 * data or an error that may be null. The alias at the end gives a second name to the same
 * interface.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.RetryPolicy
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/** Receives player analytics events; each carries the player's snapshot at that moment. */
interface AnalyticsListener2 {
    fun onUpdateSnapshot(eventSnippet: EventSnippet2) {}
    fun onTimelineChanged(oldEventSnippet: EventSnippet2, newEventSnippet: EventSnippet2) {}
    /**
     * There are two onInit overloads; both default to nothing and neither calls the other, so an
     * implementation receives only the ones it overrides.
     */
    fun onInit(eventSnippet: EventSnippet2) {}
    fun onRelease(eventSnippet: EventSnippet2) {}
    fun onInit(eventSnippet: EventSnippet2, player: Player2) {}
    fun onReset(eventSnippet: EventSnippet2) {}
    /**
     * The skip overload is independent of the plain onReset in the same way as the onInit pair.
     */
    fun onReset(eventSnippet: EventSnippet2, skip: Boolean) {}
    fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {}
    fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) {}
    fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {}
    /**
     * Shorter onSeekStarted overload without currentPosition; again a separate callback from the
     * three-argument form, not a default that forwards to it.
     */
    fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {}
    fun onPlayModeChanged(eventSnippet: EventSnippet2) {}
    fun onProgress(eventSnippet: EventSnippet2) {}
    fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {}
    fun onDisplayModeChanged(eventSnippet: EventSnippet2) {}
    fun onScreenModeChanged(eventSnippet: EventSnippet2) {}
    fun onMultiTrackChanged(eventSnippet: EventSnippet2) {}
    fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {}
    fun onAdError(eventSnippet: EventSnippet2, adError: AdErrorEvent) {}
    fun onLiveStatusChanged(eventSnippet: EventSnippet2) {}
    fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {}
    fun onVolumeChanged(eventSnippet: EventSnippet2) {}
    fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {}
    fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {}
    /**
     * exception is nullable here, as in onLoadError, onPlayerError and onQualityChangeError, so an
     * override must handle a call with no exception.
     */
    fun onBufferingError(eventSnippet: EventSnippet2, isRebuffering: Boolean, exception: PrismPlayerException?) {}
    fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    /**
     * onInterceptError below takes the same five arguments but is a distinct callback; overriding
     * one does not cover the other.
     */
    fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) {}
    fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    fun onInterceptError(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) {}
    fun onQualityChangeStarted(eventSnippet: EventSnippet2) {}
    fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {}
    fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    fun onViewportSizeChanged(eventSnippet: EventSnippet2) {}
    fun onScaleBiasChanged(eventSnippet: EventSnippet2) {}
    fun onVideoSizeChanged(eventSnippet: EventSnippet2) {}
    fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {}
    fun onBatteryChanged(eventSnippet: EventSnippet2) {}
    fun onCurrentPageChanged(eventSnippet: EventSnippet2) {}
    fun onViewModeChanged(eventSnippet: EventSnippet2) {}
    fun onOrientationChanged(eventSnippet: EventSnippet2) {}
    fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {}
    fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {}
    fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: PlayerEvent) {}
    /**
     * manifest is typed Any, so a listener must cast it to the manifest type it expects.
     */
    fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {}
    fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {}
    fun onDataLoadCompleted(eventSnippet: EventSnippet2, uri: Uri, canceled: Boolean, bytesLoaded: Long, loadDuration: Long, mediaDuration: Long) {}
    fun onDownstreamChanged(eventSnippet: EventSnippet2, track: QualityTrack, startTimeMs: Long, endTimeMs: Long) {}
    fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {}
    fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) {}
    fun onBandwidthThresholdChanged(eventSnippet: EventSnippet2, oldThreshold: Long, newThreshold: Long, bitrateEstimate: Long) {}
    fun onVideoTrackChanged(eventSnippet: EventSnippet2) {}
    fun onAudioTrackChanged(eventSnippet: EventSnippet2) {}
    fun onMediaTextChanged(eventSnippet: EventSnippet2) {}
    /**
     * trackType is a plain Int, not an enum, so any track-type value can arrive.
     */
    fun onDecoderInitialized(eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long) {}
    fun onDecoderInputFormatChanged(eventSnippet: EventSnippet2, track: QualityTrack) {}
    fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {}
    /**
     * state and a nullable exception come together; a listener gets the state even when exception
     * is null.
     */
    fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {}
    fun onLoudnessMeasured(eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) {}
    fun onNormalizerConfigured(eventSnippet: EventSnippet2, mode: AudioNormalizeParams.NormalizeMode, targetLoudness: Float) {}
    fun onBackground(eventSnippet: EventSnippet2) {}
    fun onForeground(eventSnippet: EventSnippet2) {}
    /**
     * metadata is Any, like manifest, so each listener casts it for itself.
     */
    fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {}
}

/**
 * Both names denote one type, so an implementation of either is an implementation of the other.
 */
typealias AnalyticsListener = AnalyticsListener2
