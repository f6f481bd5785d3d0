package com.naver.prismplayer.player.upstream

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.player.Player

/**
 * Both timeouts are in milliseconds, so the defaults are 8 seconds each.
 */
fun createHttpDataSourceFactory(
    userAgent: String = Player.getConfig().getUserAgent(),
    transferListener: TransferListener? = null,
    connectTimeoutMs: Int = 8000,
    readTimeoutMs: Int = 8000
): HttpDataSource.Factory {
    val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent(userAgent)
        .setTransferListener(transferListener)
        .setConnectTimeoutMs(connectTimeoutMs)
        .setReadTimeoutMs(readTimeoutMs)
        .setAllowCrossProtocolRedirects(true)
    // Callers get the cookie wrapper around the HTTP factory, not the HTTP factory itself.
    return CookieDataSource.Factory(httpDataSourceFactory)
}
