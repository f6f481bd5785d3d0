package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.analytics.AnalyticsListener2

// The audio-platform logs (play count, play time, events, session, common) go through api/AudioApi for media of
// the audio platform; neither that API nor the audio source loader is built yet, so these have no media to report.

class AudioPlayCountAnalytics(context: Context, sid: String) : AnalyticsListener2

class AudioPlayTimeAnalytics(context: Context, sid: String) : AnalyticsListener2

class AudioAnalyticsEvent(deviceId: String) : AnalyticsListener2

class AudioSessionAnalytics : AnalyticsListener2

class AudioCommonAnalytics : AnalyticsListener2

/** An event of audio playback that the audio platform is told of. */
class AudioEvent {
    enum class Type { PLAYING, END, STOP, ERROR, SKIP, PAUSE, SEEKING }
}

/** One audio event log entry: what happened, where, and on which device. */
class AudioEventPayload(val deviceId: String, val type: AudioEvent.Type, val positionMs: Long, val logTime: Long) {
    fun toJson(): String = com.naver.prismplayer.api.GsonPool.withGson { toJson(this@AudioEventPayload) }

    override fun toString() = toJson()
}
