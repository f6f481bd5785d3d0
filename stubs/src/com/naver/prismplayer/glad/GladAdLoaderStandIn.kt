// Stand-in for the GLAD ad SDK's ad loader (no ad server can be had): it answers an ad request with the ad a test
// stored for the request's ad tag (the ad's media URL), and with "no ad" (an ad error) otherwise, so the content plays.
package com.naver.prismplayer.glad

import com.naver.prismplayer.videoadvertise.AD_MEDIA_URL
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent2
import com.naver.prismplayer.videoadvertise.AdMedia
import com.naver.prismplayer.videoadvertise.AdRequestListener
import com.naver.prismplayer.videoadvertise.AdSettings
import java.util.concurrent.ConcurrentHashMap

class GladAdLoader(val adSettings: AdSettings) : AdMedia, AdRequestListener {
    override val flags: Int get() = 0

    override fun requestAds(adTagUrl: String, dataCallback: AdRequestListener.AdDataCallback) {
        val url = ads[adTagUrl] ?: return dataCallback.onAdError(AdErrorEvent(NoSuchElementException("no ad for $adTagUrl")))
        dataCallback.onAdInfo(AdEvent2(extras = mapOf(AD_MEDIA_URL to url)))
    }

    override fun requestAdResponse(adResponse: String, dataCallback: AdRequestListener.AdDataCallback) =
        dataCallback.onAdError(AdErrorEvent(UnsupportedOperationException("ad responses are not read")))

    companion object {
        private val ads = ConcurrentHashMap<String, String>()

        /** Requests for [adTag] are answered with the ad at [adMediaUrl] from now on; null takes it away. */
        @JvmStatic
        fun store(adTag: String, adMediaUrl: String?) {
            if (adMediaUrl == null) ads.remove(adTag) else ads[adTag] = adMediaUrl
        }
    }
}
