/*
 * Logs a media's ads: each ad event is written at debug level as its type plus adMedia, each ad
 * error at warn level with its error, both under one tag; every other analytics event keeps the
 * empty default.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdMedia

/** Logs the events and errors of a media's [adMedia]. */
class AdAnalytics(private val adMedia: AdMedia) : AnalyticsListener2 {
    override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {
        Logger2.debug(TAG, "${adEvent.type} of $adMedia")
    }

    override fun onAdError(eventSnippet: EventSnippet2, adError: AdErrorEvent) {
        Logger2.warn(TAG, "error of $adMedia: ${adError.error}")
    }

    private companion object {
        const val TAG = "AdAnalytics"
    }
}
