/*
 * Serves HLS manifests from an in-memory cache or a manifest loader instead of the network, and
 * passes every other request to the wrapped upstream. On open, openManifest checks the URI with
 * HlsUriFilter, turns it into a key and looks it up in a cache shared by all sources from one
 * Factory; on a miss it loads the bytes through HlsUpstream and stores them. When bytes are found,
 * a ByteArrayDataSource becomes templateSource and answers open, read and getUri, while made-up
 * headers stand in for the response headers. close clears both, so each open decides afresh.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.exoplayer.upstream.HlsUriFilter
import com.naver.exoplayer.upstream.KeyGenerator
import com.naver.exoplayer.upstream.UpstreamDataSource
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.Tracer
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

class HlsTemplateDataSource(
    upstream: DataSource,
    private val keyGenerator: KeyGenerator<Uri, String>,
    private val sharedCache: ConcurrentHashMap<String, ByteArray>,
    private val hlsManifestLoader: HlsUpstream,
    private val trace: Boolean = false
) : UpstreamDataSource(upstream) {
    /**
     * Made-up headers for the manifest being served; while null, the upstream's headers are
     * reported.
     */
    private var headers: Map<String, List<String>>? = null

    /**
     * Set only between an open that matched a manifest and the next close; read, getUri and close
     * choose their source by it.
     */
    private var templateSource: ByteArrayDataSource? = null

    class Factory(
        upstreamFactory: DataSource.Factory, manifestResource: ManifestResource,
        private val keyGenerator: KeyGenerator<Uri, String>,
        private val trace: Boolean = false
    ) : UpstreamDataSource.Factory(upstreamFactory) {
        /**
         * Shared by every data source this factory creates, possibly on several threads, and keyed
         * by keyGenerator output; nothing in these classes removes entries.
         */
        private val sharedCache = ConcurrentHashMap<String, ByteArray>()
        private val hlsManifestLoader = HlsUpstream(manifestResource)

        override fun createDataSource(baseSource: DataSource?): DataSource {
            // Throws if the parent factory passes a null base source.
            return HlsTemplateDataSource(
                baseSource!!,
                keyGenerator, sharedCache, hlsManifestLoader, trace
            )
        }
    }

    private fun openManifest(uri: Uri?): ByteArrayDataSource? {
        if (uri != null && HlsUriFilter.accept(uri)) {
            val key = keyGenerator.generateKey(uri)
            var manifestData = sharedCache[key]
            if (manifestData == null) {
                if (trace) {
                    Tracer.getInstance()
                        .begin("HLS Template ")
                }
                // Null or empty bytes are not cached, so a later open tries the loader again.
                manifestData = hlsManifestLoader.loadBytes(key)
                if (manifestData == null || manifestData.isEmpty()) {
                    if (Logger.isEnabled()) {
                        Logger.e(
                            TAG,
                            "Unhandled manifest key: $key"
                        )
                    }
                    if (trace) {
                        Tracer.getInstance().end("HLS Template ")
                    }
                    // A null result makes open fall through to the upstream source.
                    return null
                } else if (trace) {
                    Tracer.getInstance()
                        .end("HLS Template ")
                }
                // Two opens missing the same key at once can both load, and the last write wins.
                sharedCache[key] = manifestData
            }
            // Header lookups ignore case, so "content-type" finds this entry; a 2048-byte manifest
            // gives Content-Length "2048".
            val headers: MutableMap<String, List<String>> = TreeMap(String.CASE_INSENSITIVE_ORDER)
            headers["Content-Length"] = mutableListOf(manifestData.size.toString())
            headers["Content-Type"] = mutableListOf("application/x-mpegURL")
            this.headers = headers
            return ByteArrayDataSource(manifestData)
        }

        return null
    }

    override fun open(dataSpec: DataSpec): Long {
        templateSource = openManifest(dataSpec.uri)
        // The byte array source returns the readable length of the manifest for this dataSpec;
        // with no manifest the upstream opens instead.
        return templateSource?.open(dataSpec) ?: super.open(dataSpec)
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return headers ?: super.getResponseHeaders()
    }

    /**
     * Only one source is closed: the template source when set, otherwise the upstream, because let
     * returns a non-null Unit.
     */
    override fun close() {
        headers = null
        templateSource?.let {
            templateSource = null
            it.close()
        } ?: super.close()
    }

    override fun addTransferListener(transferListener: TransferListener) {
        // The template source gets the listener only if a manifest is open right now; the upstream
        // always gets it.
        templateSource?.addTransferListener(transferListener)
        super.addTransferListener(transferListener)
    }

    override fun getUri(): Uri? {
        templateSource?.let { return it.uri }
        return super.getUri()
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return templateSource?.read(
            buffer, offset, readLength
        ) ?: super.read(buffer, offset, readLength)
    }

    companion object {
        private const val TAG = "HlsTemplate"
    }
}
