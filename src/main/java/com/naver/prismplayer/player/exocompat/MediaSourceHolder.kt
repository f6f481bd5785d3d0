/*
 * Prepares a MediaSource only far enough to read its tracks. prepare starts source preparation and
 * a 100 ms error poll on the handler of the constructing thread's looper; the first timeline
 * creates and prepares one period, whose onPrepared stops the poll and reports a TrackBundle.
 * release stops the poll and frees the period and the source.
 */
package com.naver.prismplayer.player.exocompat

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.Allocator
import com.naver.prismplayer.player.quality.TrackBundle

/**
 * Prepares the first period of [mediaSource] on the calling looper's thread, only to read its
 * tracks; preparation errors are polled, as ExoPlayer reports them only when asked.
 */
class MediaSourceHolder(
    private val mediaSource: MediaSource,
    private val allocator: Allocator,
    private val callback: Callback
) : MediaSource.MediaSourceCaller, MediaPeriod.Callback {
    interface Callback {
        fun onPrepared(trackBundle: TrackBundle)
        fun onError(error: Throwable)
    }

    /**
     * The constructing thread needs a looper; myLooper() is null otherwise and the !! throws.
     */
    private val handler = Handler(Looper.myLooper()!!)
    private var period: MediaPeriod? = null
    private val checkError = object : Runnable {
        override fun run() {
            try {
                // Before a period exists the source's refresh error is checked, after that the
                // period's prepare error; a throw skips the reschedule, so onError fires once.
                period?.maybeThrowPrepareError() ?: mediaSource.maybeThrowSourceInfoRefreshError()
                handler.postDelayed(this, 100)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun prepare() {
        mediaSource.prepareSource(this, null, PlayerId.UNSET)
        handler.post(checkError)
    }

    override fun onSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
        // Later timeline refreshes are ignored, so only one period is ever created and prepared.
        if (period != null) return
        period = source.createPeriod(MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), allocator, 0).also {
            it.prepare(this, 0)
        }
    }

    override fun onPrepared(mediaPeriod: MediaPeriod) {
        handler.removeCallbacks(checkError)
        callback.onPrepared(mediaPeriod.trackGroups.buildTrackBundle())
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {}

    fun release() {
        handler.removeCallbacks(checkError)
        period?.let { mediaSource.releasePeriod(it) }
        mediaSource.releaseSource(this)
    }
}
