/*
 * Converts ExoPlayer DataSpecs into DataInterceptor requests and back, and opens each request
 * through a chain of interceptors before falling back to an upstream source. open turns the spec
 * into a request, and execute walks the interceptor list by index. The source named in the
 * resulting response is kept in opened, which read, getUri, getResponseHeaders and close then use,
 * so open must come before read. DataSpec fields that have no slot in PlayerRequest travel in
 * userData under fixed keys, which toDataSpec reads back.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.DataInterceptor.PlayerRequest
import com.naver.prismplayer.utils.toUpperCaseCompat

/**
 * The method lookup runs inside runCatching, so a method it cannot name becomes null instead of an
 * exception.
 */
private fun DataSpec.toPlayerRequest(userData: Map<String, Any>): PlayerRequest =
        PlayerRequest(
                uri = uri,
                method = runCatching { httpMethodString }.getOrNull(),
                body = httpBody,
                headers = httpRequestHeaders.toMutableMap(),
                position = position,
                length = length,
                userData = LinkedHashMap<String, Any>().apply {
                    key?.let {
                        put("key", it)
                    }
                    put("flags", flags)
                    customData?.let {
                        put("customData", it)
                    }
                    put("uriPositionOffset", uriPositionOffset)
                    // Caller entries go in last, so one named "key", "flags", "customData" or
                    // "uriPositionOffset" replaces the value copied from the spec.
                    putAll(userData)
                })

private fun PlayerRequest.toDataSpec(): DataSpec =
        DataSpec.Builder().apply {
            setUri(uri)

            method?.let {
                // Names are compared in upper case, so "post" maps to POST; any name other than
                // GET, POST or HEAD keeps the builder's default method.
                when (it.toUpperCaseCompat()) {
                    "GET" -> DataSpec.HTTP_METHOD_GET
                    "POST" -> DataSpec.HTTP_METHOD_POST
                    "HEAD" -> DataSpec.HTTP_METHOD_HEAD
                    else -> null
                }?.let { method ->
                    setHttpMethod(method)
                }
            }
            setHttpBody(body)
            setHttpRequestHeaders(headers.toMap())
            setPosition(position)
            setLength(length)
            (userData["key"] as? String)?.let {
                // Each userData entry is applied only if it has the expected type; an entry of
                // another type is ignored and the builder default stays.
                setKey(it)
            }
            (userData["flags"] as? Int)?.let {
                setFlags(it)
            }
            (userData["customData"])?.let {
                setCustomData(it)
            }
            (userData["uriPositionOffset"] as? Long)?.let {
                setUriPositionOffset(it)
            }
        }.build()

/** Opens each request through the [interceptors] in turn; what none of them answers, [upstream] opens. */
internal class InterceptingDataSource(
    private val upstream: DataSource,
    private val interceptors: () -> List<DataInterceptor>
) : DataSource by upstream {
    // The source that answered the last open; null before open and after close.
    private var opened: DataSource? = null

    private fun execute(index: Int, request: DataInterceptor.Request): DataInterceptor.Response {
        // Past the last interceptor, upstream opens the request; a request that is not a
        // PlayerRequest is opened from its URI alone.
        val next = interceptors().getOrNull(index)
            ?: return DataInterceptor.Response(upstream.open((request as? PlayerRequest)?.toDataSpec() ?: DataSpec(request.uri)), upstream)
        // An interceptor may answer itself, pass a changed request on through the lambda, or
        // return null to be skipped; with two null-returning interceptors, execute(0) leads to
        // execute(2), which opens upstream.
        return next.intercept(request) { execute(index + 1, it) } ?: execute(index + 1, request)
    }

    override fun open(dataSpec: DataSpec): Long {
        // With no interceptors the spec goes to upstream unchanged, without the round trip through
        // PlayerRequest.
        if (interceptors().isEmpty()) return upstream.open(dataSpec).also { opened = upstream }
        // The length comes from the response, so an interceptor that answers with its own source
        // also sets the reported length.
        return execute(0, dataSpec.toPlayerRequest(emptyMap())).also { opened = it.source }.length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int) = opened!!.read(buffer, offset, length)
    override fun getUri(): Uri? = opened?.uri
    override fun getResponseHeaders() = opened?.responseHeaders ?: emptyMap()
    // Without an opened source, upstream is closed instead; clearing opened means read needs a new
    // open.
    override fun close() {
        (opened ?: upstream).close()
        opened = null
    }
}
