package com.naver.prismplayer.ui.thumbnail

import android.graphics.Bitmap
import android.graphics.RectF
import com.naver.prismplayer.Media2
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/** Gives the seek thumbnail of [position] in [media]: the image through [listener], and the tile of it to show. */
abstract class ThumbnailProvider {
    interface Listener {
        fun onBitmapReady(bitmap: Bitmap?, isNew: Boolean)
        fun onError(e: Exception?)
        fun onTileRect(rect: RectF, isFirst: Boolean)
    }

    abstract var intervalMillis: Long
    abstract var contentDuration: Long
    abstract var position: Long

    var listener: Listener? = null
    var media: Media2? = null
        private set
    var isLoaded = false
    /** Picasso keeps targets weakly: they stay here while loading. */
    protected val targets: MutableCollection<Target> = mutableListOf()
    protected val picasso: Picasso get() = Picasso.get()

    protected fun assignMedia(media: Media2) {
        this.media = media
    }

    open fun setMedia(media: Media2?) {}

    open fun reset() {
        targets.forEach { picasso.cancelRequest(it) }
        targets.clear()
        isLoaded = false
    }
}
