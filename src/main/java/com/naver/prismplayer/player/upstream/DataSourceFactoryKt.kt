/*
 * Builds ExoPlayer data source factories: an HTTP factory set up with a user agent, an optional
 * transfer listener, timeouts and cross-protocol redirects, then wrapped in a CookieDataSource
 * factory, plus a general factory that hands files and assets to DefaultDataSource and HTTP to
 * that wrapped factory.
 */
package com.naver.prismplayer.player.upstream

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.player.Player2

/**
 * Both timeouts default to 8000 ms, and redirects between http and https are followed.
 */
fun createHttpDataSourceFactory(
    userAgent: String = Player2.config.userAgent,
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
    return CookieDataSource.CookieDataSourceFactory(httpDataSourceFactory)
}

object DataSourceFactories {
    /** Files, assets and HTTP (with the player's user agent and cookies). */
    fun createFactory(context: Context): DataSource.Factory = DefaultDataSource.Factory(context, createHttpDataSourceFactory())
}
