/*
 * Delivers a wrapped ad event to onAdEvent; the second constructor wraps a raw ad event first.
 */
package com.naver.prismplayer.player

internal class AdEventAction(private val event: PlayerEvent.AdEvent) : (PlayerListener) -> Unit {
    constructor(adEvent: com.naver.prismplayer.videoadvertise.AdEvent) : this(PlayerEvent.AdEvent(adEvent))

    override fun invoke(listener: PlayerListener) = listener.onAdEvent(event.event)
}
