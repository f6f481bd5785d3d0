/*
 * Ads are requested by tag URL or by a raw response; both answer through AdDataCallback with ad
 * info or an error.
 */
package com.naver.prismplayer.videoadvertise

interface AdRequestListener {
    fun requestAds(adTagUrl: String, dataCallback: AdDataCallback)
    fun requestAdResponse(adResponse: String, dataCallback: AdDataCallback)

    interface AdDataCallback {
        fun onAdInfo(adInfo: AdEvent2)
        fun onAdError (adErrorEvent: AdErrorEvent)
    }
}
