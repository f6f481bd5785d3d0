/*
 * Fans analytics events out to several listeners: each override loops over listeners and calls the
 * method of the same name on each, first to last, passing every argument through unchanged.
 * Because it implements AnalyticsListener2 itself, a list can stand wherever one listener is
 * expected, including inside another list, which gives depth-first delivery. It keeps no state
 * beyond the list and does no filtering, so an empty list makes every event a no-op and a listener
 * present twice is called twice.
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

/** Gives every event to each of [listeners], in order. */
open class AnalyticsListenerList(val listeners: List<AnalyticsListener2>) : AnalyticsListener2 {
    /**
     * Example: with listeners [A, B], onUpdateSnapshot(s) runs A.onUpdateSnapshot(s) and then
     * B.onUpdateSnapshot(s); both receive the same snippet instance.
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) = listeners.forEach { it.onUpdateSnapshot(eventSnippet) }
    /**
     * Both snippets are handed on in their given order, old before new, so each listener sees the
     * pair the player supplied.
     */
    override fun onTimelineChanged(oldEventSnippet: EventSnippet2, newEventSnippet: EventSnippet2) = listeners.forEach { it.onTimelineChanged(oldEventSnippet, newEventSnippet) }
    /**
     * forEach runs on the caller's thread with no catch, so if a listener throws, the listeners
     * after it miss this event and the exception reaches whoever called onInit.
     */
    override fun onInit(eventSnippet: EventSnippet2) = listeners.forEach { it.onInit(eventSnippet) }
    override fun onRelease(eventSnippet: EventSnippet2) = listeners.forEach { it.onRelease(eventSnippet) }
    /**
     * The player overload goes only to each listener's player overload; it does not also call the
     * one-argument onInit, so a listener wanting both must be sent both.
     */
    override fun onInit(eventSnippet: EventSnippet2, player: Player2) = listeners.forEach { it.onInit(eventSnippet, player) }
    override fun onReset(eventSnippet: EventSnippet2) = listeners.forEach { it.onReset(eventSnippet) }
    /**
     * As with onInit, the skip overload and the plain onReset are forwarded independently; the
     * list never turns one into the other.
     */
    override fun onReset(eventSnippet: EventSnippet2, skip: Boolean) = listeners.forEach { it.onReset(eventSnippet, skip) }
    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) = listeners.forEach { it.onRenderedFirstFrame(eventSnippet) }
    /**
     * Forwards both positions untouched; the two-argument onSeekStarted below is a separate
     * dispatch path that carries no currentPosition.
     */
    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) = listeners.forEach { it.onSeekStarted(eventSnippet, targetPosition, currentPosition) }
    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) = listeners.forEach { it.onSeekFinished(eventSnippet, position) }
    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) = listeners.forEach { it.onSeekStarted(eventSnippet, targetPosition) }
    override fun onPlayModeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onPlayModeChanged(eventSnippet) }
    /**
     * Each event costs one call per listener in sequence, so a slow listener delays every listener
     * placed after it.
     */
    override fun onProgress(eventSnippet: EventSnippet2) = listeners.forEach { it.onProgress(eventSnippet) }
    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onPlaybackSpeedChanged(eventSnippet) }
    override fun onDisplayModeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onDisplayModeChanged(eventSnippet) }
    override fun onScreenModeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onScreenModeChanged(eventSnippet) }
    override fun onMultiTrackChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onMultiTrackChanged(eventSnippet) }
    /**
     * The ad event object is shared; an AdAnalytics in the list logs it, and every other listener
     * sees the same instance.
     */
    override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) = listeners.forEach { it.onAdEvent(eventSnippet, adEvent) }
    override fun onAdError(eventSnippet: EventSnippet2, adError: AdErrorEvent) = listeners.forEach { it.onAdError(eventSnippet, adError) }
    override fun onLiveStatusChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onLiveStatusChanged(eventSnippet) }
    override fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) = listeners.forEach { it.onLiveTimeUpdated(eventSnippet, realTimeMs, approximateTime) }
    override fun onVolumeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onVolumeChanged(eventSnippet) }
    /**
     * isRebuffering is forwarded per call, so a listener that pairs onBufferingStarted with
     * onBufferingCompleted must match them itself.
     */
    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) = listeners.forEach { it.onBufferingStarted(eventSnippet, isRebuffering) }
    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) = listeners.forEach { it.onBufferingCompleted(eventSnippet, isRebuffering) }
    /**
     * A null exception is forwarded as null as well, so each listener must cope with that case.
     */
    override fun onBufferingError(eventSnippet: EventSnippet2, isRebuffering: Boolean, exception: PrismPlayerException?) = listeners.forEach { it.onBufferingError(eventSnippet, isRebuffering, exception) }
    override fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) = listeners.forEach { it.onLoadError(eventSnippet, exception) }
    /**
     * All five arguments, including the RetryPolicy involved, reach each listener unchanged; the
     * list does not alter retryCount.
     */
    override fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) = listeners.forEach { it.onErrorRecovered(eventSnippet, error, retryCount, errorDurationMs, interceptor) }
    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) = listeners.forEach { it.onPlayerError(eventSnippet, exception) }
    /**
     * Same argument set as onErrorRecovered but a distinct callback; the list forwards each only
     * to its own counterpart.
     */
    override fun onInterceptError(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) = listeners.forEach { it.onInterceptError(eventSnippet, error, retryCount, errorDurationMs, interceptor) }
    override fun onQualityChangeStarted(eventSnippet: EventSnippet2) = listeners.forEach { it.onQualityChangeStarted(eventSnippet) }
    override fun onQualityChangeCompleted(eventSnippet: EventSnippet2) = listeners.forEach { it.onQualityChangeCompleted(eventSnippet) }
    override fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) = listeners.forEach { it.onQualityChangeError(eventSnippet, exception) }
    override fun onViewportSizeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onViewportSizeChanged(eventSnippet) }
    override fun onScaleBiasChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onScaleBiasChanged(eventSnippet) }
    override fun onVideoSizeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onVideoSizeChanged(eventSnippet) }
    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onPowerConnectivityChanged(eventSnippet) }
    override fun onBatteryChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onBatteryChanged(eventSnippet) }
    override fun onCurrentPageChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onCurrentPageChanged(eventSnippet) }
    override fun onViewModeChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onViewModeChanged(eventSnippet) }
    override fun onOrientationChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onOrientationChanged(eventSnippet) }
    override fun onUserInteraction(eventSnippet: EventSnippet2, action: String) = listeners.forEach { it.onUserInteraction(eventSnippet, action) }
    override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) = listeners.forEach { it.onClippingLoaded(eventSnippet, realDurationMs) }
    /**
     * The PlayerEvent goes to every listener in turn; no listener in the list can stop the others
     * from receiving it.
     */
    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: PlayerEvent) = listeners.forEach { it.onUndeliveredAnalyticsEvent(eventSnippet, event) }
    /**
     * manifest stays typed Any across the fan-out; each listener casts it for itself.
     */
    override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) = listeners.forEach { it.onManifestChanged(eventSnippet, uri, manifest) }
    override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) = listeners.forEach { it.onDataLoadStarted(eventSnippet, uri) }
    /**
     * Six arguments go through in declared order; swapping two of the Long parameters here would
     * still compile but would mislabel bytes and durations for every listener.
     */
    override fun onDataLoadCompleted(eventSnippet: EventSnippet2, uri: Uri, canceled: Boolean, bytesLoaded: Long, loadDuration: Long, mediaDuration: Long) = listeners.forEach { it.onDataLoadCompleted(eventSnippet, uri, canceled, bytesLoaded, loadDuration, mediaDuration) }
    override fun onDownstreamChanged(eventSnippet: EventSnippet2, track: QualityTrack, startTimeMs: Long, endTimeMs: Long) = listeners.forEach { it.onDownstreamChanged(eventSnippet, track, startTimeMs, endTimeMs) }
    override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) = listeners.forEach { it.onBandwidthEstimate(eventSnippet, bitrate) }
    override fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) = listeners.forEach { it.onPumpingDetected(eventSnippet, position, pumpingValue) }
    /**
     * The three Long arguments are positional; keep oldThreshold, newThreshold and bitrateEstimate
     * in this order when editing the call.
     */
    override fun onBandwidthThresholdChanged(eventSnippet: EventSnippet2, oldThreshold: Long, newThreshold: Long, bitrateEstimate: Long) = listeners.forEach { it.onBandwidthThresholdChanged(eventSnippet, oldThreshold, newThreshold, bitrateEstimate) }
    override fun onVideoTrackChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onVideoTrackChanged(eventSnippet) }
    override fun onAudioTrackChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onAudioTrackChanged(eventSnippet) }
    override fun onMediaTextChanged(eventSnippet: EventSnippet2) = listeners.forEach { it.onMediaTextChanged(eventSnippet) }
    override fun onDecoderInitialized(eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long) = listeners.forEach { it.onDecoderInitialized(eventSnippet, trackType, decoderName, initializationDurationMs) }
    override fun onDecoderInputFormatChanged(eventSnippet: EventSnippet2, track: QualityTrack) = listeners.forEach { it.onDecoderInputFormatChanged(eventSnippet, track) }
    override fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) = listeners.forEach { it.onDroppedVideoFrames(eventSnippet, droppedFrames, elapsedMs) }
    /**
     * state and a nullable exception go out together; each listener receives the state even when
     * exception is null.
     */
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) = listeners.forEach { it.onPlayerStateChanged(eventSnippet, state, exception) }
    override fun onLoudnessMeasured(eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) = listeners.forEach { it.onLoudnessMeasured(eventSnippet, targetLoudness, integratedLoudness, loudnessDifference) }
    /**
     * mode and targetLoudness pass through without being compared with any loudness reported to
     * onLoudnessMeasured.
     */
    override fun onNormalizerConfigured(eventSnippet: EventSnippet2, mode: AudioNormalizeParams.NormalizeMode, targetLoudness: Float) = listeners.forEach { it.onNormalizerConfigured(eventSnippet, mode, targetLoudness) }
    override fun onBackground(eventSnippet: EventSnippet2) = listeners.forEach { it.onBackground(eventSnippet) }
    override fun onForeground(eventSnippet: EventSnippet2) = listeners.forEach { it.onForeground(eventSnippet) }
    /**
     * Last forwarded callback; a method added to AnalyticsListener2 is not relayed by this list
     * until an override like these is written, because the interface default body is empty.
     */
    override fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) = listeners.forEach { it.onLiveMetadataChanged(eventSnippet, metadata) }
}
