/*
 * Sends HTTP tracking beacons for the playback trackings attached to the current media, driven by
 * player callbacks. onInit builds three structures from that list: a map of non-time-based
 * trackings grouped by event type, a percentile list whose sendCount marks entries as pending (0)
 * or done, and an offset-sorted queue of elapsed-time trackings. Progress and seek callbacks fire
 * or re-arm percentile entries and drain the queue, while state changes and the first frame fire
 * event groups. resetState, run on init and release, drops all three structures and disposes
 * pending requests.
 */
package com.naver.prismplayer.analytics.trackings

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.PlaybackTracking
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.plusAssign
import com.naver.prismplayer.utils.subscribeOnIo
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 아웃스트림 생성형 광고에 대한 트래킹을 담당하는 Listener
 *
 * @property initialWatchingTime 초기 광고가 실행되기까지의 미디어의 실행된 시간
 */
class OutStreamAdAnalytics @JvmOverloads constructor(private val initialWatchingTime: Long = 0) : AnalyticsListener2 {

    companion object {
        private const val TAG = "OutStreamAdAnalytics"
        /**
         * Trackings of these types are left out of the event-type map; only percentile and
         * elapsed-time entries reach the progress handling.
         */
        private val TIME_BASED_EVENT_TYPES = setOf(
            TrackingEventType.PROGRESS,
            TrackingEventType.PERCENTILE,
            TrackingEventType.REPETITION
        )
    }
    private val compositeDisposable = CompositeDisposable()
    private val isOutStreamAd: (EventSnippet2) -> Boolean = { eventSnippet ->
        eventSnippet.media?.meta?.playbackTrackings?.isNotEmpty() == true
    }
    /**
     * Keeps entries whose offset is at or after the given time, e.g. with initialWatchingTime 3000
     * an offset of 5000 is kept and 2000 is dropped.
     */
    private val initialWatchingTimeFilter: (PlaybackTracking, Long) -> Boolean = { mediaTracking, initialWatchingTime ->
        toTracking(mediaTracking).offset >= initialWatchingTime
    }
    private val elapsedTimeFilter: (PlaybackTracking, Long) -> Boolean = { mediaTracking, initialWatchingTime ->
        initialWatchingTimeFilter(mediaTracking, initialWatchingTime) &&
            mediaTracking.offsetType == TrackingOffsetType.ELAPSED_TIME
    }

    /**
     * These three stay null until setup runs and become null again after resetState, so every
     * reader null-checks them.
     */
    private var offsetPercentileList: List<Tracking>? = null
    private var elapsedProgressQueue: ConcurrentLinkedQueue<Tracking>? = null
    private var eventBasedList: Map<TrackingEventType, List<Tracking>>? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal var trackingEvent: ((Tracking) -> Unit)? = null

    /**
     * Nothing is sent or counted when the tracking has no uri, so such a percentile entry stays
     * pending.
     */
    private fun sendTracking(tracking: Tracking) {
        tracking.uri?.let {
            sendBeacon(it)
            trackingEvent?.invoke(tracking)
            tracking.sendCount = tracking.sendCount + 1
        }
    }

    private fun resetState() {
        offsetPercentileList = null
        eventBasedList = null
        elapsedProgressQueue?.clear()
        elapsedProgressQueue = null
        // Clearing disposes requests still in flight from the previous media.
        compositeDisposable.clear()
    }

    /**
     * 아웃스트림생성형 광고 트래킹 요청을 전송합니다.
     */
    private fun sendBeacon(uri: Uri) {
        if (uri == Uri.EMPTY) {
            Logger2.warn(TAG, "send : uri is empty")
            return
        }

        uri
                .httpGet(
                    Http.headers(),
                    useUserAgent = true,
                    logTag = TAG)
                .executeAsSingle()
            .subscribeOnIo()
            .subscribe({ }, { throwable ->
                Logger2.warn(TAG, "send : error", throwable)
            })
            .let {
                // Kept so resetState can cancel the request.
                compositeDisposable += it
            }
    }

    private fun sendEventTracking(eventType: TrackingEventType) {
        // Does nothing before setup or when no tracking of this type exists.
        eventBasedList?.get(eventType)
            ?.let {
                Logger2.debug(TAG, "sendEventTracking : trackingEventType = $eventType")
                it.forEach {
                    sendTracking(it)
                }
            }
    }

    private fun setup(
        mediaTrackings: List<PlaybackTracking>,
        initialPlayPosition: Long,
        initialWatchingTime: Long,
    ) {
        Logger2.debug(TAG, "setup : initialPlayPosition = $initialPlayPosition " +
            "initialWatchingTime = $initialWatchingTime")
        // A negative watching time leaves all structures null, so no tracking fires for this
        // media.
        if (initialWatchingTime < 0) return

        val trackingSequence = mediaTrackings.asSequence()

        val filteredTrackingSequence =
            trackingSequence
                .filter { toTracking(it).eventType !in TIME_BASED_EVENT_TYPES }
                .map { toTracking(it) }

        eventBasedList = filteredTrackingSequence.groupBy(Tracking::eventType)

        offsetPercentileList = trackingSequence
            .filter { toTracking(it).eventType == TrackingEventType.PERCENTILE }
            .map { trackingContent ->
                toTracking(trackingContent).apply {
                    // 시작 위치 이전의 오프셋은 이미 전송된 것으로 처리합니다.
                    if (initialPlayPosition > 0) {
                        // With initialPlayPosition 10000, an offset of 5000 gets sendCount 1 and
                        // never fires, while 15000 gets 0; at position 0 the count from toTracking
                        // is kept.
                        sendCount = if (offset >= initialPlayPosition) 0 else 1
                    }
                }
            }
            .toList()

        // The queue is selected by offset type, not event type, and sorted ascending so peek
        // always yields the earliest pending offset.
        elapsedProgressQueue = trackingSequence
            .filter { elapsedTimeFilter(it, initialWatchingTime) }
            .sortedBy { toTracking(it).offset }
            .mapTo(ConcurrentLinkedQueue<Tracking>()) { playbackTracking ->
                toTracking(playbackTracking)
            }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        // An absent or empty list returns before resetState, leaving the previous media's state in
        // place.
        val mediaTrackings = eventSnippet.media?.meta?.playbackTrackings ?: return
        if (mediaTrackings.isEmpty()) return

        resetState()
        // Re-reads the list just checked as non-null and non-empty.
        setup(mediaTrackings = eventSnippet.media?.meta?.playbackTrackings!!, initialPlayPosition = eventSnippet.initialPlayPosition, initialWatchingTime)
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        // Uses the snippet's currentPosition, not the position argument; seeking to 30000 marks
        // offset 25000 done and re-arms 40000, so seeking back re-arms passed entries.
        offsetPercentileList?.forEach {
            if (it.offset >= eventSnippet.currentPosition) {
                it.sendCount = 0
            } else {
                it.sendCount = 1
            }
        }
    }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet2,
        state: Player2.PlayerState,
        exception: PrismPlayerException?
    ) {

        when (state) {
            Player2.PlayerState.ERROR -> {
                sendEventTracking(TrackingEventType.ERROR)
            }

            Player2.PlayerState.FINISHED -> {
                sendEventTracking(TrackingEventType.COMPLETED)
            }
            else -> {}
        }
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        if (eventSnippet.isLateBridging) return
        offsetPercentileList?.forEach {
            // Each pending entry fires once and stays done until a seek re-arms it.
            if (eventSnippet.currentPosition >= it.offset && it.sendCount == 0) {
                Logger2.debug(TAG, "onProgress : pecentile offset = ${it.offset} currentPosition = ${eventSnippet.currentPosition}")
                sendTracking(it)
            }
        }

        // At most one elapsed entry is sent per call; with offsets 1000 and 2000 and watching time
        // 2500, the first call sends 1000 and the next sends 2000.
        if (!elapsedProgressQueue.isNullOrEmpty()) {
            val tracking = elapsedProgressQueue?.peek()!!
            // Adds initialWatchingTime so the comparison uses the same base as the filter applied
            // in setup.
            val watchingTime = eventSnippet.watchingTime + initialWatchingTime
            if (watchingTime >= tracking.offset) {
                Logger2.debug(TAG, "onProgress : progress offset = ${tracking.offset} watchingTime = $watchingTime")
                sendTracking(tracking)
                elapsedProgressQueue?.poll()
            }
        }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        // late bridging 상태일시에는 impression, start 이벤트를 발생시키지 않음
        if (eventSnippet.isLateBridging) return

        // When playback starts with prior watching time and the media has trackings, impression
        // and start are not sent again.
        if (initialWatchingTime > 0 && isOutStreamAd(eventSnippet)) return

        sendEventTracking(TrackingEventType.IMPRESSION)
        sendEventTracking(TrackingEventType.START)
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        resetState()
    }
}
