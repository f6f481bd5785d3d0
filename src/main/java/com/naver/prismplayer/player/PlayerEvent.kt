package com.naver.prismplayer.player

import com.naver.prismplayer.MediaDimension

/** Events a player reports to its actions. */
sealed class PlayerEvent {
    class SeekStartedEvent(val position: Long, val currentPosition: Long) : PlayerEvent()
    class SeekFinishedEvent(val position: Long) : PlayerEvent()
    class AudioFocusEvent(val focusChange: Int) : PlayerEvent()
    class AudioSessionEvent(val audioSessionId: Int) : PlayerEvent()
    class CueTextEvent(val cueText: String) : PlayerEvent()
    class DimensionEvent(val dimension: MediaDimension) : PlayerEvent()
    class LiveLatencyEvent(val latencyMs: Long, val catchUpSpeed: Float) : PlayerEvent()
    class MessageLog(val message: String, val level: Int) : PlayerEvent()
}

/** Events of the playback engine. */
sealed class PlayerEvent2 {
    class ErrorEvent(val error: Throwable) : PlayerEvent2()
    class StateChanged(val state: Player3.PlayerState) : PlayerEvent2()
    class PlaybackSpeedChanged(val value: Any) : PlayerEvent2()
}
