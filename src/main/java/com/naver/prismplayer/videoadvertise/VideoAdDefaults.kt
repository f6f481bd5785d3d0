/*
 * Builds the default ad settings: a 15-second API timeout, a fixed media locale, the default
 * player's type and a VR seek workaround flag.
 */
package com.naver.prismplayer.videoadvertise

import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.player.Player2

private const val AD_API_TIMEOUT_MILLIS = 15_000L

/**
 * Lazy, so MD360 support is checked only once, on first read.
 */
private val isVrSupported: Boolean by lazy { PlayerFeature.MD360.isSupported() }

@JvmField
val DEFAULT_AD_SETTINGS = AdSettings(
        false,
        AdLoaderFactory(),
        AD_API_TIMEOUT_MILLIS,
        mediaLocale = "neon_and",
        playerType = Player2.getDefault().getPlayerType(),
        vrSeekWorkaroundEnabled = isVrSupported
)
