/*
 * Builds cache keys by tagging a URI path with a content id in a cache_content_id query parameter,
 * and reads that id back from a URI or a key string.
 */
package com.naver.exoplayer.preloader

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec

object CacheKeys {

    private fun appendId(uri: Uri, id: String): Uri {
        return if (uri != Uri.EMPTY && id.isNotEmpty()) {
            uri.buildUpon().appendQueryParameter("cache_content_id", id).build()
        } else uri
    }

    private fun appendIdToPath(path: String, id: String): String {
        return if (path.isEmpty() || id.isEmpty()) path else appendId(Uri.parse(path), id).toString()
    }

    fun cacheKey(uri: Uri, id: String): String {
        // Only the path is kept, so the host and any existing query drop out: path /v/a.ts with id
        // 7 gives /v/a.ts?cache_content_id=7, and a URI with no path gives its full string.
        return uri.path?.let { if (id.isEmpty()) it else appendIdToPath(it, id) } ?: uri.toString()
    }

    fun cacheKeyForSpec(spec: DataSpec, id: String): String {
        return spec.key.takeUnless { it.isNullOrEmpty() } ?: cacheKey(spec.uri, id)
    }

    fun getCacheContentId(uri: Uri?): String? {
        return uri?.getQueryParameter("cache_content_id")
    }

    fun parseCacheContentId(cacheKey: String?): String? {
        return if (cacheKey == null || cacheKey.isEmpty()) null else getCacheContentId(Uri.parse(cacheKey))
    }
}
