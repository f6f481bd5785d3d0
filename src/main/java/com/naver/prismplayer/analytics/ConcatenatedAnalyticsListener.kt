/*
 * Splits the analytics events of one concatenated media into separate listeners, one for each
 * item, as if each item had been played on its own. Each event's snapshot is mapped to an item
 * through the combined timeline. When the item changes, the old listener gets its closing events,
 * and the factory builds a fresh listener that is brought up to date before the event is
 * forwarded. Positions, durations, real time and watching time are shifted so each listener sees
 * only its own item. currentIndex, the captured offsets and the seek counter live across calls, so
 * events must arrive in playback order.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.net.Uri
import com.naver.prismplayer.Media2
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.RetryPolicy
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * Works as a single AnalyticsListener2 for the player while holding at most one inner listener at
 * a time. The inner listener belongs to the item under the current position, and media is replaced
 * whenever a snapshot carries a concatenated media with the same number of items.
 */
class ConcatenatedAnalyticsListener(
    private val context: Context,
    private var media: Media2,
    private val analyticsListenerFactory: (Context, Media2) -> AnalyticsListener2
) : AnalyticsListener2 {
    companion object {
        private const val TAG = "ConcatenatedAnalytics"

        /**
         * Builds a one-line text of the snapshot's state, initial position, start time, watching
         * time, duration and current position.
         */
        internal fun describe(snapshot: EventSnippet2): String =
            "state=${snapshot.playerState}, initialPosition:${snapshot.initialPosition}, " +
                    "startTimeMs=${snapshot.startTime}, watchingTimeMs=${snapshot.watchingTimeMs}, " +
                    "durationMs=${snapshot.durationMs}, currentPositionMs=${snapshot.currentPositionMs} "
    }

    /**
     * A media without a mediaList counts as a single item, so the same index logic covers plain
     * playback.
     */
    private val mediaList get() = media.mediaList ?: listOf(media)

    // end positions of each concatenated media on the combined timeline
    private val timeline get() = run {
        // Copies the list so removing its first entry leaves media.timeline untouched; e.g. [0,
        // 10000, 25000] becomes [10000, 25000], the end positions of the two items.
        val list = media.timeline.toMutableList()
        if (list.isEmpty()) {
            // With no timeline entries the whole media is one item that ends at durationMs.
            listOf(media.durationMs)
        } else {
            list.removeAt(0)
            list
        }
    }

    /**
     * The last per-item snapshot sent on, kept as the old snapshot for onTimelineChanged.
     */
    private var lastSnapshot = EventSnippet2()
    private var analyticsListener: AnalyticsListener2? = null

    /**
     * Stays -1 until the first event whose position falls inside the timeline; any value of 0 or
     * more indexes both timeline and mediaList.
     */
    private var currentIndex: Int = -1
    private var initialPosition: Long = 0
    private var startTime: Long = 0
    /**
     * Real time and watching time of the combined snapshot at the last item switch, subtracted so
     * each listener's counters start from zero.
     */
    private var realTimeOffset: Long = 0
    private var watchingTimeOffset: Long = 0
    /**
     * Counts seeks forwarded inside one item and not yet finished; while above zero, an item
     * change is not reported as a natural finish.
     */
    private var seekingInProgress = 0
    /** An onInit came; one that came before the items' durations were known starts the first item late. */
    private var initialized = false


    /**
     * Returns the first item whose end is at or after the position. With timeline [10000, 25000],
     * position 10000 maps to 0 because a boundary belongs to the earlier item, 10001 maps to 1,
     * and 30000 maps to -1 because it lies past the last item.
     */
    private fun indexForPosition(position: Long): Int {
        val list = timeline
        list.forEachIndexed { index, startAt ->
            if (position <= startAt) {
                return index
            }
        }
        return -1
    }

    private fun indexForSnapshot(snapshot: EventSnippet2) = indexForPosition(snapshot.currentPositionMs)

    /**
     * Rebases a combined snapshot onto one item: the previous item's end is subtracted and the
     * positions are clamped to 0..duration. With timeline [10000, 25000] and item 1 lasting 15000,
     * position 12000 becomes 2000 and position 30000 becomes 15000.
     */
    private fun snapshotForIndex(
        snapshot: EventSnippet2,
        index: Int
    ): EventSnippet2 {
        val offset = if (index == 0) 0L else timeline[index - 1]
        val duration = mediaList[index].durationMs
        return snapshot.copy(
            initialPosition = initialPosition,
            startTime = startTime,
            realTimeMs = snapshot.realTimeMs - realTimeOffset,
            watchingTimeMs = snapshot.watchingTimeMs - watchingTimeOffset,
            durationMs = duration,
            currentPositionMs = (snapshot.currentPositionMs - offset).coerceAtLeast(0).coerceAtMost(duration),
            bufferedPositionMs = (snapshot.bufferedPositionMs - offset).coerceAtLeast(0).coerceAtMost(duration),
            media = mediaList[index]
        )
    }

    /**
     * Every forwarded event goes through here. It maps the event to an item, swaps listeners on an
     * item change, sends the rebased snapshot, and then runs block on the current listener; events
     * past the last item are dropped.
     */
    private fun dispatchEvent(
        snapshot: EventSnippet2,
        reset: Boolean = false,
        block: AnalyticsListener2.(snapshot: EventSnippet2) -> Unit
    ) {
        // the items' durations, as the player learns them, come with the snapshots of the concatenated media
        snapshot.media?.takeIf { it.mediaList?.size == mediaList.size }?.let { media = it }
        // Uses the media that may have just been replaced, so newly learned item durations take
        // effect for this event already.
        val index = indexForSnapshot(snapshot)
        if (index < 0) {
            // trying to dispatch event after last index
            return
        }
        // lastIndex keeps the previous item for the closing events and for the catch-up check
        // further down.
        val lastIndex = currentIndex
        if (index != lastIndex) {
            currentIndex = index
            val startMs = if (currentIndex == 0) 0L else timeline[currentIndex - 1]
            analyticsListener?.also {
                // With no previous item there is nothing to close.
                if (lastIndex >= 0) {
                    var snapshotForIndex = snapshotForIndex(snapshot, lastIndex)
                    // A seek still pending, a backward move, or a jump over items gives the old
                    // listener only onReset, with no FINISHED.
                    if (seekingInProgress == 0 && lastIndex == index - 1) {
                        // 다음 단계로 넘어갔을 때만 onPlayerStateChanged(FINISHED) 호출합니다.
                        snapshotForIndex = snapshotForIndex.copy(playerState = Player2.PlayerState.FINISHED)
                        it.onPlayerStateChanged(
                            snapshotForIndex,
                            Player2.PlayerState.FINISHED,
                            null
                        )
                    }
                    // Every item change resets the old listener, whether or not FINISHED was sent.
                    it.onReset(snapshotForIndex)
                }
            }
            // For the first listener, or when back on item 0, the player's own initial position is
            // used. Otherwise the entry point inside the new item is used, e.g. position 10500
            // after an item that ends at 10000 gives 500.
            initialPosition = if (lastIndex < 0 || currentIndex == 0) {
                snapshot.initialPosition
            } else {
                snapshot.currentPositionMs - timeline[currentIndex - 1]
            }
            // Later items take the wall-clock time of the switch as their start time.
            startTime = if (lastIndex < 0) {
                snapshot.startTime
            } else {
                System.currentTimeMillis()
            }
            Logger2.log(
                TAG, "index=#$currentIndex (previous=$lastIndex) " +
                        "$startMs~${timeline[currentIndex]}/${mediaList[currentIndex].durationMs}, ${mediaList[currentIndex].meta.title}"
            )
            // The offsets come from this very snapshot, so the rebased snapshot built next has
            // real time and watching time of zero.
            analyticsListener =
                analyticsListenerFactory(context, mediaList[currentIndex]).also { newListener ->
                    realTimeOffset = snapshot.realTimeMs
                    watchingTimeOffset = snapshot.watchingTimeMs
                }
        }
        // Must run after the switch so it uses the new currentIndex and offsets.
        val snapshotForIndex = snapshotForIndex(snapshot, currentIndex)
        analyticsListener?.apply {
            onUpdateSnapshot(snapshotForIndex)
            // The new listener never saw its item start, so it first gets onInit(LOADING), LOADED,
            // the real state if different, and a first frame before the actual event. This is
            // skipped for the first item ever (unless its onInit came too early) and for init, release or reset events.
            if (index != lastIndex && (lastIndex != -1 || initialized) && !reset) {
                onInit(
                    snapshotForIndex.copy(
                        playerState = Player2.PlayerState.LOADING
                    )
                )
                onPlayerStateChanged(
                    snapshotForIndex.copy(
                        playerState = Player2.PlayerState.LOADED
                    ), Player2.PlayerState.LOADED, null
                )
                if (snapshotForIndex.playerState != Player2.PlayerState.LOADED) {
                    onPlayerStateChanged(
                        snapshotForIndex,
                        snapshotForIndex.playerState,
                        null
                    )
                }
                onRenderedFirstFrame(snapshotForIndex)
            }
            // The event itself comes last, after any catch-up events, so the listener sees a
            // consistent order.
            block(snapshotForIndex)
        }
        // Set after block, so block still sees the previous snapshot in lastSnapshot.
        lastSnapshot = snapshotForIndex
    }

    /**
     * The methods from here on only route their event through dispatchEvent, which rebases the
     * snapshot and picks the listener; their other arguments pass through unchanged.
     */
    override fun onBackground(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onBackground(it)
        }
    }

    override fun onForeground(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onForeground(it)
        }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        // Set before dispatching. If this onInit is dropped because its position lies past the
        // known timeline, the first item that comes later still gets the catch-up sequence.
        initialized = true
        dispatchEvent(eventSnippet, reset = true) {
            onInit(it)
        }
    }

    /**
     * This variant is not marked as reset, so a listener created here gets the catch-up events
     * first.
     */
    override fun onInit(eventSnippet: EventSnippet2, player: Player2) {
        dispatchEvent(eventSnippet) {
            onInit(it, player)
        }
    }

    /**
     * Not forwarded; the inner listeners get onReset from dispatchEvent on item changes or from
     * the two-argument form.
     */
    override fun onReset(eventSnippet: EventSnippet2) {
        // NO-OP
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet, reset = true) {
            onRelease(it)
        }
    }

    /**
     * Clears the seek count so a seek that never finished cannot block later FINISHED events.
     */
    override fun onReset(eventSnippet: EventSnippet2, skip: Boolean) {
        seekingInProgress = 0
        dispatchEvent(eventSnippet, reset = true) {
            onReset(it, skip)
        }
    }

    /**
     * Not forwarded as is; dispatchEvent already sends each listener its rebased snapshot before
     * every event.
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        // NO-OP
    }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) {
            onPlayerStateChanged(it, state, exception)
        }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) {
        // A seek is forwarded only when it stays within the current item. A seek across items
        // reaches listeners through the item change that follows.
        if (indexForSnapshot(eventSnippet) == indexForPosition(targetPosition)) {
            // Subtracted from both positions, e.g. with item 1 starting at 10000, a target of
            // 14000 is reported as 4000.
            val startMs = if (currentIndex == 0) 0L else timeline.getOrNull(currentIndex - 1) ?: 0L
            // Counted only for seeks that are forwarded, so that onSeekFinished can pair with
            // them.
            seekingInProgress++
            dispatchEvent(eventSnippet) {
                onSeekStarted(it, targetPosition - startMs, currentPosition - startMs)
            }
        }
    }

    /**
     * Same same-item check as above, but this form does not touch the seek count, so its finish is
     * not matched.
     */
    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
        if (indexForSnapshot(eventSnippet) == indexForPosition(targetPosition)) {
            dispatchEvent(eventSnippet) {
                onSeekStarted(it, targetPosition - (timeline.getOrNull(currentIndex - 1) ?: 0L))
            }
        }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        // A finish without a counted start is dropped, which keeps the count from going below
        // zero.
        if (seekingInProgress <= 0) {
            return
        }
        seekingInProgress--
        dispatchEvent(eventSnippet) {
            // Rebased by the start of the item current at call time, the same way as the start of
            // the seek.
            onSeekFinished(it, position - (timeline.getOrNull(currentIndex - 1) ?: 0L))
        }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onRenderedFirstFrame(it)
        }
    }

    override fun onAdError(
        eventSnippet: EventSnippet2, adError: AdErrorEvent
    ) {
        dispatchEvent(eventSnippet) {
            onAdError(it, adError)
        }
    }

    override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {
        dispatchEvent(eventSnippet) {
            onAdEvent(it, adEvent)
        }
    }

    override fun onAudioTrackChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onAudioTrackChanged(it)
        }
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {
        dispatchEvent(eventSnippet) {
            onBandwidthEstimate(it, bitrate)
        }
    }

    override fun onBandwidthThresholdChanged(
        eventSnippet: EventSnippet2, oldThreshold: Long, newThreshold: Long, bitrateEstimate: Long
    ) {
        dispatchEvent(eventSnippet) {
            onBandwidthThresholdChanged(it, oldThreshold, newThreshold, bitrateEstimate)
        }
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onBatteryChanged(it)
        }
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        dispatchEvent(eventSnippet) {
            onBufferingCompleted(it, isRebuffering)
        }
    }

    override fun onBufferingError(
        eventSnippet: EventSnippet2, isRebuffering: Boolean, exception: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) {
            onBufferingError(it, isRebuffering, exception)
        }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        dispatchEvent(eventSnippet) {
            onBufferingStarted(it, isRebuffering)
        }
    }

    /**
     * realDurationMs is passed on as reported, not rebased to the item.
     */
    override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {
        dispatchEvent(eventSnippet) {
            onClippingLoaded(it, realDurationMs)
        }
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onCurrentPageChanged(it)
        }
    }

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet2,
        uri: Uri,
        canceled: Boolean,
        bytesLoaded: Long,
        loadDuration: Long,
        mediaDuration: Long
    ) {
        dispatchEvent(eventSnippet) {
            onDataLoadCompleted(it, uri, canceled, bytesLoaded, loadDuration, mediaDuration)
        }
    }

    override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {
        dispatchEvent(eventSnippet) {
            onDataLoadStarted(it, uri)
        }
    }

    override fun onDecoderInitialized(
        eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long
    ) {
        dispatchEvent(eventSnippet) {
            onDecoderInitialized(it, trackType, decoderName, initializationDurationMs)
        }
    }

    override fun onDecoderInputFormatChanged(
        eventSnippet: EventSnippet2, track: QualityTrack
    ) {
        dispatchEvent(eventSnippet) {
            onDecoderInputFormatChanged(it, track)
        }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onDisplayModeChanged(it)
        }
    }

    /**
     * startTimeMs and endTimeMs are passed on without subtracting the item's start.
     */
    override fun onDownstreamChanged(
        eventSnippet: EventSnippet2,
        track: QualityTrack,
        startTimeMs: Long,
        endTimeMs: Long
    ) {
        dispatchEvent(eventSnippet) {
            onDownstreamChanged(it, track, startTimeMs, endTimeMs)
        }
    }

    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long
    ) {
        dispatchEvent(eventSnippet) {
            onDroppedVideoFrames(it, droppedFrames, elapsedMs)
        }
    }

    override fun onErrorRecovered(
        eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy
    ) {
        dispatchEvent(eventSnippet) {
            onErrorRecovered(it, error, retryCount, errorDurationMs, interceptor)
        }
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy
    ) {
        dispatchEvent(eventSnippet) {
            onInterceptError(it, error, retryCount, errorDurationMs, interceptor)
        }
    }

    override fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {
        dispatchEvent(eventSnippet) {
            onLiveMetadataChanged(it, metadata)
        }
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onLiveStatusChanged(it)
        }
    }

    /**
     * Live time values are forwarded untouched; only the snapshot is rebased.
     */
    override fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {
        dispatchEvent(eventSnippet) {
            onLiveTimeUpdated(it, realTimeMs, approximateTime)
        }
    }

    override fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchEvent(eventSnippet) {
            onLoadError(it, exception)
        }
    }

    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float
    ) {
        dispatchEvent(eventSnippet) {
            onLoudnessMeasured(it, targetLoudness, integratedLoudness, loudnessDifference)
        }
    }

    override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {
        dispatchEvent(eventSnippet) {
            onManifestChanged(it, uri, manifest)
        }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onMediaTextChanged(it)
        }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onMultiTrackChanged(it)
        }
    }

    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet2, mode: AudioNormalizeParams.NormalizeMode, targetLoudness: Float
    ) {
        dispatchEvent(eventSnippet) {
            onNormalizerConfigured(it, mode, targetLoudness)
        }
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onOrientationChanged(it)
        }
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onPlayModeChanged(it)
        }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onPlaybackSpeedChanged(it)
        }
    }

    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchEvent(eventSnippet) {
            onPlayerError(it, exception)
        }
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onPowerConnectivityChanged(it)
        }
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onProgress(it)
        }
    }

    /**
     * The position argument stays on the combined timeline, unlike seek positions, which are
     * rebased.
     */
    override fun onPumpingDetected(
        eventSnippet: EventSnippet2, position: Long, pumpingValue: Float
    ) {
        dispatchEvent(eventSnippet) {
            onPumpingDetected(it, position, pumpingValue)
        }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onQualityChangeCompleted(it)
        }
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchEvent(eventSnippet) {
            onQualityChangeError(it, exception)
        }
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onQualityChangeStarted(it)
        }
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onScaleBiasChanged(it)
        }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onScreenModeChanged(it)
        }
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet2, newEventSnippet: EventSnippet2) {
        // The player's old snapshot is replaced by the last per-item snapshot, so both arguments
        // are in the item's own terms.
        dispatchEvent(newEventSnippet) {
            onTimelineChanged(lastSnapshot, it)
        }
    }

    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: PlayerEvent) {
        dispatchEvent(eventSnippet) {
            onUndeliveredAnalyticsEvent(it, event)
        }
    }

    override fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {
        dispatchEvent(eventSnippet) {
            onUserInteraction(it, action)
        }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onVideoSizeChanged(it)
        }
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onVideoTrackChanged(it)
        }
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onViewModeChanged(it)
        }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onViewportSizeChanged(it)
        }
    }

    override fun onVolumeChanged(eventSnippet: EventSnippet2) {
        dispatchEvent(eventSnippet) {
            onVolumeChanged(it)
        }
    }
}
