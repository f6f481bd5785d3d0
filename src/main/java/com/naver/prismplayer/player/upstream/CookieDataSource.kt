/*
 * Wraps an ExoPlayer HTTP data source so that each request it opens carries the cookie that
 * getCookieHeaderFromAndroidUri finds for the request's URI. Every other call goes straight to the
 * wrapped source, so request properties set on the wrapper land on the same source that later
 * opens. The nested factory wraps each source its base factory creates.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.net.getCookieHeaderFromAndroidUri

internal class CookieDataSource(
        private val baseSource: HttpDataSource
) : HttpDataSource {

    override fun addTransferListener(transferListener: TransferListener) {
        baseSource.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        val uri = dataSpec.uri
        // A null or empty URI skips the cookie step and leaves any Cookie header from an earlier
        // request in place.
        if (uri != null && uri != Uri.EMPTY) {
            // The header is set on the wrapped source before it opens, so this request carries it.
            // When no cookie is found the Cookie header is cleared, so one set for an earlier
            // request is not sent.
            getCookieHeaderFromAndroidUri(uri)?.let { cookie ->
                setRequestProperty("Cookie", cookie)
            } ?: clearRequestProperty("Cookie")
        }
        return baseSource.open(dataSpec)
    }

    override fun getResponseHeaders(): MutableMap<String, MutableList<String>> =
            baseSource.responseHeaders

    override fun getUri(): Uri? =
            baseSource.uri

    override fun close() {
        baseSource.close()
    }

    override fun clearRequestProperty(name: String) {
        baseSource.clearRequestProperty(name)
    }

    override fun getResponseCode(): Int =
            baseSource.responseCode

    override fun setRequestProperty(name: String, value: String) {
        baseSource.setRequestProperty(name, value)
    }

    override fun clearAllRequestProperties() {
        baseSource.clearAllRequestProperties()
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int =
            baseSource.read(buffer, offset, readLength)

    class CookieDataSourceFactory(
            private val baseFactory: HttpDataSource.Factory
    ) : HttpDataSource.Factory {

        // Every created source is wrapped, so each one gets its own cookie handling over its own
        // base source.
        override fun createDataSource(): HttpDataSource =
                CookieDataSource(baseFactory.createDataSource())

        // Returns this wrapper factory rather than the base one, so chained calls still yield
        // cookie-adding sources.
        override fun setDefaultRequestProperties(defaultRequestProperties: MutableMap<String, String>): HttpDataSource.Factory =
                apply { baseFactory.setDefaultRequestProperties(defaultRequestProperties) }
    }

}
