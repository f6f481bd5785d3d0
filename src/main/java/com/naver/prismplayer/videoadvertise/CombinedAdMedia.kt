package com.naver.prismplayer.videoadvertise

/** A media's primary ad and its secondary ad, as one ad. */
class CombinedAdMedia(val primaryAd: AdMedia?, val secondaryAd: AdMedia?) : AdMedia {
    override val flags: Int get() = (primaryAd?.flags ?: 0) or (secondaryAd?.flags ?: 0)
}
