package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.ApiEnvironment.ApiCall
import com.naver.prismplayer.AudioAnalytics
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.audioplatform.AudioMediaApiKey
import com.naver.prismplayer.api.sendAudioEvent
import com.naver.prismplayer.api.sendAudioHistoryPosition
import com.naver.prismplayer.api.sendAudioHistoryRecord
import com.naver.prismplayer.api.sendAudioPlayCount
import com.naver.prismplayer.api.sendAudioPlayQuality
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.NetworkType
import com.naver.prismplayer.utils.NetworkUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// The audio-platform logs (play count, play time, events, play history) go through api/AudioApi to the calls that
// a media of the audio platform names in its ApiEnvironment.apis; any other media names none and is not reported.

private fun EventSnippet2.audioCall(key: String): ApiCall? = media?.apiEnvironment?.apis?.get(key)

private fun Single<HttpResponse>.fire(tag: String) {
    subscribeOn(Schedulers.io()).subscribe({}, { Logger2.warn(tag, "audio log failed: $it") })
}

private fun EventSnippet2.audioLog(sid: String, network: String? = null) = AudioLog(
    audioId = media?.metadata?.id.orEmpty(), serviceId = sid, duration = durationMs, it = initialPosition, st = startTime,
    quality = qualityTrack?.id, wt = watchingTimeMs, qit = watchingTimeMs, ns = network
)

private fun ApiCall.analyticsParam() = AudioAnalytics(body?.get("svc"), body?.get("mbrNo"), body)

/** Counts one play of each audio media, when it first plays. */
class AudioPlayCountAnalytics(context: Context, private val sid: String) : AnalyticsListener2 {
    private var counted = false

    override fun onInit(eventSnippet: EventSnippet2) { counted = false }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        val call = eventSnippet.audioCall(AudioMediaApiKey.KEY_AUDIO_PLAY_COUNT_API) ?: return
        if (state != PlayerState.PLAYING || counted) return
        counted = true
        sendAudioPlayCount(eventSnippet.audioLog(sid), call.uri.toString(), call.hmac, call.analyticsParam(), call.optionalHeaders.orEmpty()).fire("Audio@PlayCount")
    }
}

/** Tells the play time and quality of an audio media when it ends or fails, with the network it played on. */
class AudioPlayTimeAnalytics(private val context: Context, private val sid: String) : AnalyticsListener2 {
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        val call = eventSnippet.audioCall(AudioMediaApiKey.KEY_AUDIO_PLAY_TIME_API) ?: return
        if (state != PlayerState.FINISHED && state != PlayerState.ERROR) return
        val network = if (NetworkUtils.isWifi(context)) NetworkType.WIFI else NetworkType.CELLULAR
        sendAudioPlayQuality(eventSnippet.audioLog(sid, network.name), call.uri.toString(), call.hmac, call.analyticsParam(), call.optionalHeaders.orEmpty()).fire("Audio@PlayQuality")
    }
}

/** Logs each audio event (play, pause, end, error, seek, skip, stop) of this device. */
class AudioAnalyticsEvent(private val deviceId: String) : AnalyticsListener2 {
    private fun send(eventSnippet: EventSnippet2, type: AudioEvent.Type) {
        val call = eventSnippet.audioCall(AudioMediaApiKey.KEY_AUDIO_EVENT_API) ?: return
        val meta = eventSnippet.media?.metadata ?: return
        val payload = AudioEventPayload(deviceId, type, eventSnippet.currentPositionMs, eventSnippet.logTime)
        sendAudioEvent(meta.contentId ?: meta.id.orEmpty(), meta.id, payload, call.uri.toString(), call.hmac, call.optionalHeaders.orEmpty()).fire("Audio@EventLog")
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        when (state) {
            PlayerState.PLAYING -> AudioEvent.Type.PLAYING
            PlayerState.PAUSED -> AudioEvent.Type.PAUSE
            PlayerState.FINISHED -> AudioEvent.Type.END
            PlayerState.ERROR -> AudioEvent.Type.ERROR
            else -> null
        }?.let { send(eventSnippet, it) }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) = send(eventSnippet, AudioEvent.Type.SEEKING)

    override fun onReset(eventSnippet: EventSnippet2, skip: Boolean) { if (skip) send(eventSnippet, AudioEvent.Type.SKIP) }

    override fun onRelease(eventSnippet: EventSnippet2) = send(eventSnippet, AudioEvent.Type.STOP)
}

/** Records a play in the user's play history when an audio media starts. */
class AudioSessionAnalytics : AnalyticsListener2 {
    private var recorded = false

    override fun onInit(eventSnippet: EventSnippet2) { recorded = false }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        val call = eventSnippet.audioCall(AudioMediaApiKey.KEY_AUDIO_HISTORY_RECORD_API) ?: return
        if (state != PlayerState.PLAYING || recorded) return
        recorded = true
        sendAudioHistoryRecord(call.uri.toString(), call.hmac, call.body.orEmpty(), call.optionalHeaders.orEmpty()).fire("Audio@HistoryRecord")
    }
}

/** Keeps the user's play-history position (seconds) as an audio media plays, pauses and ends. */
class AudioCommonAnalytics : AnalyticsListener2 {
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        val call = eventSnippet.audioCall(AudioMediaApiKey.KEY_AUDIO_HISTORY_POSITION_API) ?: return
        if (state != PlayerState.PLAYING && state != PlayerState.PAUSED && state != PlayerState.FINISHED) return
        sendAudioHistoryPosition(call.uri.toString(), call.hmac, eventSnippet.currentPositionMs.toSeconds(), state == PlayerState.FINISHED, call.body.orEmpty(), call.optionalHeaders.orEmpty()).fire("Audio@HistoryPosition")
    }
}

/** An event of audio playback that the audio platform is told of. */
class AudioEvent {
    enum class Type { PLAYING, END, STOP, ERROR, SKIP, PAUSE, SEEKING }
}

/** One audio event log entry: what happened, where, and on which device. */
class AudioEventPayload(val deviceId: String, val type: AudioEvent.Type, val positionMs: Long, val logTime: Long) {
    fun toJson(): String = com.naver.prismplayer.api.GsonPool.withGson { toJson(this@AudioEventPayload) }

    override fun toString() = toJson()
}
