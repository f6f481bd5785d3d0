/*
 * Builds a list of per-quality watch records for the current media. Each state change, seek and
 * track change updates the record of the quality now playing, and a new record opens when the
 * quality differs from the last one. On release or reset, the last record's watch time is closed,
 * copies of all the records are posted as one play time report, and the list is cleared.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.analytics.pcpt.model.PlayTime
import com.naver.prismplayer.analytics.pcpt.model.PlayTimeData
import com.naver.prismplayer.analytics.pcpt.model.QualityInfo
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException

/**
 * Counts how long each media is watched, by quality: time passes only while playing, buffering counts
 * and times, and seek points are kept. Reported at [endpoint]/pt when the media is released.
 */
class PlayTimeAnalytics @JvmOverloads constructor(
    context: Context,
    private val sid: Int = Player2.config().serviceId(),
    private val endpoint: String? = Player2.environment().endpoint()
) : AnalyticsListener2 {
    /**
     * Ordered by when each quality began; a quality met again after another gets a new entry, e.g.
     * 720, 480, 720 gives three.
     */
    private val qualities = mutableListOf<QualityInfo>()
    /**
     * Zero means no buffering is running; otherwise it holds the clock time at which the last
     * BUFFERING state began.
     */
    private var bufferingSince = 0L

    private fun current(eventSnippet: EventSnippet2): QualityInfo {
        val name = eventSnippet.currentQualityTrack()?.id ?: "auto"
        // A track without an id is counted under "auto". Before a new record is added, the
        // previous record's watch time is marked, closing its span.
        return qualities.lastOrNull()?.takeIf { it.qualityName == name }
            ?: QualityInfo(name).also { qualities.lastOrNull()?.markWatchTime(); qualities += it }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        qualities.clear()
        bufferingSince = 0
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {
        val info = current(eventSnippet)
        // Watch time restarts on PLAYING and is marked on any other state, so only playing spans
        // add up.
        if (state == Player2.PlayerState.PLAYING) info.restartWatchTime() else info.markWatchTime()
        val now = System.currentTimeMillis()
        if (state == Player2.PlayerState.BUFFERING) {
            info.markBufferingCount()
            bufferingSince = now
        } else if (bufferingSince > 0) {
            info.markBufferingTime(now - bufferingSince)
            bufferingSince = 0
        }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        // The seek point is kept in whole seconds; e.g. 90500 ms becomes 90.
        current(eventSnippet).markSeekingPoint((position / 1000).toInt())
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet2) {
        val info = current(eventSnippet)
        info.markQualityChangedTime(eventSnippet.currentPositionMs)
        if (eventSnippet.playerState == Player2.PlayerState.PLAYING) info.restartWatchTime()
    }

    /** A playlist's item that ends (ConcatenatedAnalyticsListener resets its listeners) is reported as a released media. */
    override fun onReset(eventSnippet: EventSnippet2) = onRelease(eventSnippet)

    override fun onRelease(eventSnippet: EventSnippet2) {
        // With no record, nothing has been watched, and nothing is sent.
        qualities.lastOrNull()?.markWatchTime() ?: return
        val data = PlayTimeData(qualities.map { it.deepCopy() }, null)
        qualities.clear()
        sendPct(endpoint, "pt", PlayTime(sid, eventSnippet.media?.metadata?.id, listOf(data)))
    }
}
