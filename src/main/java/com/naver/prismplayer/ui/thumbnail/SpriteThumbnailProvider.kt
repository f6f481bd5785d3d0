/*
 * Turns a playback position into one tile of a sprite sheet and reports that tile's pixel
 * rectangle to the listener, loading sheet bitmaps through Picasso. setMedia builds one sprite per
 * media item. Each position assignment picks the item whose timeline start lies before the
 * position and makes the position relative to that start. It then derives the sheet and tile from
 * the interval and grid. A new sheet URL starts a load whose callback shows the latest wanted
 * tile, while an unchanged URL reports the tile at once.
 */
package com.naver.prismplayer.ui.thumbnail

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.prismplayer.Media2
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.ui.ContentDialogItem
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class SpriteThumbnailProvider : ThumbnailProvider() {

    override var intervalMillis: Long = 1000L

    /**
     * One sprite per media item, in item order, or null when no sprite has urls.
     */
    private var sprites: List<ThumbnailSprite>? = null
    /**
     * -1 means no tile has been reported since the last media or reset.
     */
    private var lastTileIndex = -1
    private var currentTargetUrl: Uri = Uri.EMPTY
    /** The tile of the latest position: a sheet that loads late (or at once, from memory) shows this one. */
    private var wantedTileIndex = 0

    private val timelineList
        get() = media?.timelines ?: listOf()

    override var contentDuration: Long = 0

    override var position: Long = 0L
        set(value) {
            sprites?.also { sprites ->
                val index = findSpriteIndex(value)
                val start = timelineList.elementAtOrElse(index) { 0L }
                loadTileFor(value - start, sprites[index])
            }

            field = value
        }

    /**
     * Scans the item starts from the last one down and returns the last start strictly below the
     * position. For example, starts [0, 60000] give 1 for 90000 but 0 for exactly 60000. Media
     * without items, or a position of zero or less, gives 0.
     */
    private fun findSpriteIndex(positionMs: Long): Int {
        val items = media?.items
        if (items != null && positionMs > 0) {
            (timelineList.size - 1 downTo 0).forEach {
                if (positionMs > timelineList[it]) {
                    return it
                }
            }
        }
        return 0
    }

    private fun tileIndexWithin(positionMs: Long, sprite: ThumbnailSprite): Int {
        val interval = sprite.intervalMillis
        val offset = (positionMs / interval).toInt()
        val tileCount = sprite.rows * sprite.columns
        // This is offset modulo tileCount: on a 5x5 grid at 2000 ms, 61000 ms gives offset 30,
        // sheet 1 and tile 5.
        return offset - (offset / tileCount) * tileCount
    }

    private fun loadTileFor(positionMs: Long, sprite: ThumbnailSprite) {
        val interval = sprite.intervalMillis
        val offset = (positionMs / interval).toInt()
        val tileCount = sprite.rows * sprite.columns
        val sheet = offset / tileCount

        // Positions past the last sheet report nothing and leave the shown tile as it was.
        if (sheet >= sprite.urls.size) {
            return
        }

        val tileIndex = tileIndexWithin(positionMs, sprite)
        wantedTileIndex = tileIndex
        val targetUrl = sprite.urls[sheet]
        if (currentTargetUrl != targetUrl) {
            currentTargetUrl = targetUrl
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    isLoaded = true
                    listener?.onBitmapReady(bitmap, true)
                    showTile(wantedTileIndex, sprite)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    listener?.onError(e)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }
            // Picasso holds targets weakly, so the target is kept here to outlive the load.
            targets.add(target)
            picasso.load(targetUrl).into(target)
        } else {
            showTile(tileIndex, sprite)
        }
    }

    private fun showTile(tileIndex: Int, sprite: ThumbnailSprite) {
        // The row is tileIndex / columns and the column is tileIndex % columns. For example, tile
        // 7 with 5 columns of 160x90 tiles gives left 320 and top 90.
        val top = (tileIndex / sprite.columns) * sprite.tileHeight.toFloat()
        val left = (tileIndex % sprite.columns) * sprite.tileWidth.toFloat()
        val rect = RectF(left, top, left + sprite.tileWidth, top + sprite.tileHeight)

        // The listener hears only of tile changes. The flag is true for the first tile after new
        // media or a reset.
        if (lastTileIndex != tileIndex) {
            listener?.onTileRect(rect, lastTileIndex == -1)
        }
        lastTileIndex = tileIndex
    }

    override fun setMedia(media: Media2?) {
        media?.also {
            assignMedia(it)

            it.thumbnail.sprite?.also { sprite ->
                intervalMillis = sprite.intervalMillis
            } ?: let {
                intervalMillis = 1000L
            }
            contentDuration = it.duration

            // Items without a sprite get defaultSprite, so each sprite keeps its item's index.
            sprites = it.items?.map { item ->
                item.thumbnail.sprite ?: ContentDialogItem.defaultSprite
            }?.toList() ?: listOf(it.thumbnail.sprite ?: ContentDialogItem.defaultSprite)
            // With no sprite that has urls, sprites stays null and position changes load nothing.
            if (sprites?.any { sprite -> sprite.urls.isNotEmpty() } != true) {
                sprites = null
            }
            lastTileIndex = -1
            // The setter runs here, so with usable sprites this already requests the tile at 0.
            position = 0L
            currentTargetUrl = Uri.EMPTY

            super.setMedia(media)
        }
    }

    /**
     * Forgetting the URL makes the next position reload its sheet, and its tile is reported as the
     * first one.
     */
    override fun reset() {
        super.reset()
        lastTileIndex = -1
        currentTargetUrl = Uri.EMPTY
    }
}
