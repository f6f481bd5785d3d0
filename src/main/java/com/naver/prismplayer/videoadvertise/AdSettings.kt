package com.naver.prismplayer.videoadvertise

/** How ads are loaded: debug mode, the loader factory, the ad request timeout, the locale and player told to the ad server. */
data class AdSettings(
    val debugMode: Boolean,
    val adLoaderFactory: AdLoaderFactory,
    val adRequestTimeoutMs: Long,
    val mediaLocale: String? = null,
    val playerType: String? = null,
    val vrSeekWorkaroundEnabled: Boolean = false
)

/** Makes the ad loaders of [AdSettings]. */
open class AdLoaderFactory
