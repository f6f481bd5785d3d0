package com.naver.prismplayer.ui

import android.graphics.Bitmap
import com.naver.prismplayer.Media2

/** Fetches an image by its URL. */
interface ImageLoader {
    fun loadImage(url: String, callback: (bitmap: Bitmap?, error: Exception?) -> Unit)
}

/** Gives the preview image of a media at a position, fetched through [imageLoader]. */
abstract class ThumbnailLoader(protected val imageLoader: ImageLoader) {
    abstract fun load(media: Media2, position: Long, callback: (bitmap: Bitmap?, error: Exception?) -> Unit)
}

/** Cuts the tile of a position out of the media's sprite sheets. */
class VodThumbnailLoader(imageLoader: ImageLoader) : ThumbnailLoader(imageLoader) {
    override fun load(media: Media2, position: Long, callback: (bitmap: Bitmap?, error: Exception?) -> Unit) {
        val sprite = media.thumbnail.sprite ?: return callback(null, null)
        val index = (position / sprite.interval).toInt()
        val perSheet = sprite.rowCount * sprite.columnCount
        val url = sprite.urls.getOrNull(index / perSheet) ?: return callback(null, null)
        val tile = index % perSheet
        imageLoader.loadImage(url.toString()) { sheet, error ->
            callback(sheet?.let {
                Bitmap.createBitmap(it, tile % sprite.columnCount * sprite.tileWidth, tile / sprite.columnCount * sprite.tileHeight, sprite.tileWidth, sprite.tileHeight)
            }, error)
        }
    }
}
