/*
 * Live streams get the cached loader; everything else gets the VOD loader.
 */
package com.naver.prismplayer.ui

fun createThumbnailLoader(imageLoader: ImageLoader, isLive: Boolean = false)
        : ThumbnailLoader = if (isLive) {
    CachedThumbnailLoader(imageLoader)
} else {
    VodThumbnailLoader(imageLoader)
}
