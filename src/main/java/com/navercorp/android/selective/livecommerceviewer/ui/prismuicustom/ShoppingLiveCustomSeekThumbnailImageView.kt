/*
 * Shows a preview image while the user drags a seek bar. In onInit it subscribes to the UiContext
 * streams for sprite sheets, live thumbnails and player state, and keeps the context so the media
 * timeline can be read later. When sprites are present, a seek position is mapped to a timeline
 * segment, then to a sheet URL and a tile inside it, and the tile is shown through the image
 * matrix. Without sprites, seek events go to a LiveThumbnailLoader, which hands back whole
 * bitmaps. Seeking before onInit finds no sprites or loader and does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources.Styleable
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.naver.prismplayer.utils.subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ShoppingLiveCustomSeekThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, UiEventListener, PlayerListener {
    companion object {
        const val TAG = "ShoppingLiveCustomSeekThumbnailImageView"
    }

    // ------ <Public> ------
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float,
    ) {
    }

    /**
     * Sprites take priority: the live loader only sees progress when sprites is null. Progress is
     * used unchanged as the seek position.
     */
    override fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean, isInitial: Boolean) {
        sprites?.let {
            setPosition(progress.toLong())
        } ?: liveThumbnailLoader?.updateSeekPreview(seekBar.width, progress, fromUser)
    }

    override fun onDrawingSeekBarProgressChanged(seekBar: DrawingSeekProgressBar, progress: Int, fromUser: Boolean) {
        sprites?.let {
            setPosition(progress.toLong())
        } ?: liveThumbnailLoader?.updateSeekPreview(seekBar.width, progress, fromUser)
    }

    override fun onSeekReset() {
        liveThumbnailLoader?.seekInitialPosition = 0L
    }

    override fun onInit(uiContext: UiContext) {
        this.uiContext = uiContext
        // A sprite list counts only when its first entry has at least one URL; otherwise sprites
        // are cleared and seeking falls back to the live loader.
        uiContext.thumbnailSprites.subscribe { list ->
            if (list.isNotEmpty() && list[0].urls.isNotEmpty()) {
                setSprites(list)
            } else {
                setSprites(null)
            }
        }
        uiContext.liveThumbnails.subscribe {
            // The entry with the smallest sizeHint is used. FIT_XY suits the loader's whole
            // bitmaps, unlike the MATRIX scaling used for sprite tiles.
            val liveThumbnail = it.minByOrNull { thumb -> thumb.sizeHint }
            if (liveThumbnail == null) {
                liveThumbnailLoader = null
            } else {
                this.scaleType = ImageView.ScaleType.FIT_XY
                liveThumbnailLoader = LiveThumbnailLoader(uiContext, liveThumbnail) { bitmap ->
                    setImageBitmap(bitmap)
                }
            }
        }
        // The loader's cache is cleared each time the player enters LOADING.
        uiContext.playerState.subscribe { state ->
            if (state == Player2.PlayerState.LOADING) {
                liveThumbnailLoader?.clearCache()
            }
        }
    }

    override fun onRelease(uiContext: UiContext) {
        this.uiContext = null
    }
    // ------ </Public> ------

    // ------ <Private> ------
    private var uiContext: UiContext? = null

    /**
     * Each entry is treated as the start position of a segment. The list is empty after onRelease
     * or without media, so getOrElse then falls back to 0.
     */
    private val timeline: List<Long>
        get() = uiContext?.player?.media?.timeline ?: emptyList()

    private var sprites: List<ThumbnailSprite>? = null
    private var liveThumbnailLoader: LiveThumbnailLoader? = null

    private var position = 0L

    private val tileMatrix = Matrix()

    /**
     * Starts at 56dp (largeSize at 72dp), and either can be overridden by XML attributes in init.
     */
    private var defaultSize: Int


    private var largeSize: Int

    init {
        val displayMetrics = resources.displayMetrics
        defaultSize = DisplayUtils.dpToPx(displayMetrics, 56f)
        largeSize = DisplayUtils.dpToPx(displayMetrics, 72f)

        context.obtainStyledAttributes(attrs, Styleable.SeekThumbnailImageView).apply {
            defaultSize = getDimensionPixelSize(Styleable.SeekThumbnailImageView_defaultSize, defaultSize)
            largeSize = getDimensionPixelSize(Styleable.SeekThumbnailImageView_largeSize, largeSize) // 썸네일 width 확장
            recycle()
        }
    }

    /**
     * Scans from the end and returns the last segment whose start is strictly below position. With
     * timeline [0, 60000, 120000], position 90000 gives 1 and exactly 60000 gives 0. It returns 0
     * when there is no timelineInfo or position is at most 0.
     */
    private fun findTimelineIndex(position: Long): Int {
        val media = uiContext?.player?.media
        if (media?.timelineInfo == null || position <= 0L) {
            return 0
        }
        for (index in timeline.size - 1 downTo 0) {
            if (position > timeline[index]) {
                return index
            }
        }
        return 0
    }

    private var sheetTarget: Target? = null

    private fun loadThumbnail(position: Long, sprite: ThumbnailSprite) {
        // With interval 1000, 5 columns and 5 rows, position 37000 gives index 37. That is group 1
        // (25 tiles per sheet) and tile 12 inside that sheet.
        val index = (position / sprite.interval).toInt()
        val group = index / (sprite.columnCount * sprite.rowCount)
        // 최대 그룹 수를 넘어선 경우 썸네일 이미지 업데이트를 지양한다.
        if (group >= sprite.urls.size) {
            return
        }
        val thumbnail = sprite.urls[group]

        // The tag holds the URL of the sheet last requested, so seeking within the same sheet only
        // moves the matrix and skips the reload.
        if (tag != thumbnail.toString()) {
            tag = thumbnail.toString()
            // Picasso keeps only a weak reference to a Target: the view holds it until the sheet is loaded.
            Picasso.get().load(thumbnail).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap?.run {
                        setImageBitmap(this)
                        setTileMatrix(index - group * sprite.columnCount * sprite.rowCount, sprite)
                    }
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    ViewerLogger2.logError(
                        TAG,
                        "onBitmapFailed target uri = $thumbnail, e = ${e?.message}",
                        e
                    )
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }.also { sheetTarget = it })
        } else {
            setTileMatrix(index - group * sprite.columnCount * sprite.rowCount, sprite)
        }
    }

    /**
     * The ratio is tile height over width. At 1 or less, height is fixed to thumbSize and width
     * derived: with a ratio of 0.5 and thumbSize 168, the width becomes 336. Above 1, width is
     * defaultSize and height scales.
     */
    private fun applyThumbnailRatio(thumbnailRatio: Float) {
        val params = layoutParams
        val ratioLarge = thumbnailRatio <= 1f
        if (ratioLarge) {
            // 화면 방향 가로 모드 시 썸네일 width 확장
            val thumbSize = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                largeSize
            } else {
                defaultSize
            }
            params.height = thumbSize
            params.width = (thumbSize / thumbnailRatio).toInt()
        } else if (!ratioLarge) {
            params.width = defaultSize
            params.height = (defaultSize * thumbnailRatio).toInt()
        }
        layoutParams = params
    }

    /**
     * The tile's row is index / columnCount and its column is index % columnCount. FILL stretches
     * that tile rectangle over the view's current bounds, so both the width and the height come
     * from the last layout.
     */
    private fun setTileMatrix(index: Int, sprite: ThumbnailSprite) {
        val top = (index / sprite.columnCount) * sprite.tileHeight.toFloat()
        val left = (index % sprite.columnCount) * sprite.tileWidth.toFloat()
        val src = RectF(left, top, left + sprite.tileWidth, top + sprite.tileHeight)
        val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
        tileMatrix.apply {
            reset()
            setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
            imageMatrix = this
        }
    }

    /**
     * The position is always stored, but a thumbnail is loaded only while the view is visible. The
     * position passed on is relative to its segment's start.
     */
    private fun setPosition(position: Long) {
        this.position = position
        sprites?.let {
            if (visibility == View.VISIBLE) {
                val index = findTimelineIndex(position)
                loadThumbnail(position - timeline.getOrElse(index) { 0L }, it[index])
            }
        }
    }

    /**
     * The image and tag are cleared so that the next load fetches a sheet again. The view size is
     * taken from the sprite at the stored position, which setPosition(0) has just set to 0.
     */
    private fun setSprites(newSprites: List<ThumbnailSprite>?) {
        sprites = newSprites
        setImageDrawable(null)
        tag = null
        setPosition(0)

        if (newSprites == null) {
            return
        }
        scaleType = ImageView.ScaleType.MATRIX
        val sprite = newSprites[findTimelineIndex(position)]
        applyThumbnailRatio(sprite.tileHeight.toFloat() / sprite.tileWidth)
    }
    // ------ </Private> ------
}
