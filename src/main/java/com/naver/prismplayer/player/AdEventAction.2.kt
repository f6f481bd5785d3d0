package com.naver.prismplayer.player

import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * Forwards one ad event unchanged to whichever listener it is applied to.
 */
internal class AdEventAction(private val adEvent: AdEvent) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onAdEvent(this.adEvent)
    }
}
