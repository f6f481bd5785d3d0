/*
 * Loads live-stream thumbnails through the image loader and keeps up to 100 fetched bitmaps in an
 * LRU cache keyed by URL. Each load picks the media's live thumbnail with the largest size hint.
 * When that choice changes, the cache is emptied, so cached bitmaps always belong to the current
 * thumbnail source.
 */
package com.naver.prismplayer.ui

import android.graphics.Bitmap
import android.util.LruCache
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media2
import java.util.concurrent.TimeUnit

class CachedThumbnailLoader(imageLoader: ImageLoader) : ThumbnailLoader(imageLoader) {
    companion object {
        private const val CACHE_SIZE = 100
    }

    private val cache = LruCache<String, Bitmap>(CACHE_SIZE)
    private var liveThumbnail: LiveThumbnail? = null

    private fun clearCache() {
        cache.evictAll()
    }

    private fun setLiveThumbnail(liveThumbnail: LiveThumbnail?) {
        // Equality, not identity, decides this, so an equal thumbnail object arriving again keeps
        // the cache.
        if (this.liveThumbnail == liveThumbnail) {
            return
        }
        this.liveThumbnail = liveThumbnail
        clearCache()
    }

    override fun load(
        media: Media2,
        position: Long,
        callback: (bitmap: Bitmap?, error: Exception?) -> Unit
    ) {
        val liveThumbnail = media.meta.liveThumbnails.maxByOrNull { it.sizeHint }
        this.setLiveThumbnail(liveThumbnail)
        // The position is in milliseconds but the URL uses whole seconds, e.g. 12,900 ms becomes
        // second 12, so loads within one second share a cache entry.
        val url = this.liveThumbnail?.toUri(TimeUnit.MILLISECONDS.toSeconds(position).toInt())?.toString() ?: ""
        cache[url]?.let {
            callback(it, null)
            return
        }
        imageLoader.loadImage(url) { bitmap, error ->
            if (error == null) {
                // Once the cache is full, the least recently used bitmap makes room.
                if (cache.size() == cache.maxSize()) {
                    cache.trimToSize(cache.maxSize() - 1)
                }
                // Only successful loads are cached, so a failed URL is requested again on the next
                // call.
                cache.put(url, bitmap)
            }
            callback(bitmap, error)
        }
    }
}
