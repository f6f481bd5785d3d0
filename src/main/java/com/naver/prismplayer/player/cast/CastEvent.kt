package com.naver.prismplayer.player.cast

/** What happened to the cast connection. */
sealed class CastEvent {
    class Connected(val device: CastProvider.CastDevice) : CastEvent()
    object Disconnected : CastEvent()
}
