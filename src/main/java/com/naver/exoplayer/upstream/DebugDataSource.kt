package com.naver.exoplayer.upstream

import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.naver.prismplayer.player.upstream.DebugConfig
import java.io.IOException

/**
 * Logs to logcat ([DebugConfig.tag]) each request of [upstream] whose file extension is allowed and
 * not denied: method, URI (last segment only for simplified extensions), length, time and the first
 * [DebugConfig.maxLines] response headers.
 */
class DebugDataSource(private val upstream: DataSource, private val config: DebugConfig) : DataSource by upstream {
    override fun open(dataSpec: DataSpec): Long {
        val ext = dataSpec.uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase()
        if (ext !in config.allowList || ext in config.denyList) return upstream.open(dataSpec)
        val uri = if (ext in config.simplifiedList) dataSpec.uri.lastPathSegment else dataSpec.uri
        val start = SystemClock.elapsedRealtime()
        val length = try {
            upstream.open(dataSpec)
        } catch (e: IOException) {
            Log.w(config.tag, "${dataSpec.httpMethodString} $uri failed: $e")
            throw e
        }
        Log.d(config.tag, "${dataSpec.httpMethodString} $uri: $length bytes, ${SystemClock.elapsedRealtime() - start} ms")
        upstream.responseHeaders.entries.take(config.maxLines).forEach { Log.d(config.tag, "  ${it.key}: ${it.value.joinToString()}") }
        return length
    }

    class Factory(private val upstream: DataSource.Factory, private val config: DebugConfig) : DataSource.Factory {
        override fun createDataSource(): DataSource = DebugDataSource(upstream.createDataSource(), config)
    }
}
