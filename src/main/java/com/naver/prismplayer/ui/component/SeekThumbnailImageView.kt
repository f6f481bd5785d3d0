/*
 * Shows a preview frame for the position being sought on a seek bar, either cropped from a sprite
 * sheet or produced by a LiveThumbnailLoader. bind() subscribes to UiContext streams that install
 * the sprite list or the live loader, and the seek callbacks push each new position through the
 * position setter. That setter picks the timeline segment and then the tile within that segment's
 * sheets. The tag property holds the URI of the sheet that was last requested, so seeks within the
 * same sheet only move the image matrix instead of reloading the sheet through Picasso.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.metadata.LiveTimeMetadata
import com.naver.prismplayer.metadata.Metadata
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.utils.subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * 프로그래스바에서 탐색하는 위치에따라, 미리 지정된 URI에 저장된 파일로 이미지를 변경하는 뷰
 */
open class SeekThumbnailImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent,
    UiEventListener, PlayerListener {

    private var uiContext: UiContext? = null
    /**
     * Empty while unbound or when the player has no media or timeline, and in that case every
     * lookup falls back to segment 0.
     */
    private val timelineList: List<Long>
        get() = uiContext?.player?.media?.timeline ?: emptyList()

    private var liveThumbnailLoader: LiveThumbnailLoader? = null

    private var liveTimeReady = false

    /**
     * Returns the last segment whose start is strictly below positionMs. For example, with the
     * timeline [0, 60000, 120000], 90000 gives 1 and exactly 60000 gives 0. Without timelineInfo,
     * or for a position of 0 or less, the result is 0.
     */
    private fun findTimelineIndex(positionMs: Long): Int {
        if (uiContext?.player?.media?.timelineInfo == null || positionMs <= 0) {
            return 0
        }
        for (i in timelineList.indices.reversed()) {
            if (positionMs > timelineList[i]) {
                return i
            }
        }
        return 0
    }

    /**
     * Holds one sprite per timeline segment and is indexed with findTimelineIndex, so it must line
     * up with timelineList.
     */
    private var sprites: List<ThumbnailSprite>? = null
        set(value) {
            field = value
            position = 0
            setImageDrawable(null)
            // the sheet is fetched again on the next seek, not taken for the one cleared here
            tag = null

            if (value == null) {
                return
            }

            scaleType = ScaleType.MATRIX
            // The position was just reset to 0, so this always sizes the view from the first
            // segment's tile shape.
            val sprite = sprites!![findTimelineIndex(position)]
            applyAspectRatio(sprite.tileHeight.toFloat() / sprite.tileWidth)
        }

    /**
     * Nothing is loaded while the view is not VISIBLE. The tile is chosen from the offset into the
     * segment, not from the absolute position.
     */
    private var position: Long = 0
        set(value) {
            field = value
            sprites?.let { sprites ->
                if (visibility == VISIBLE) {
                    val index = findTimelineIndex(value)
                    val timelineStart = timelineList.getOrNull(index) ?: 0L
                    loadTile(value - timelineStart, sprites[index])
                }
            }
        }

    private var tileTarget: Target? = null

    private fun loadTile(positionMs: Long, sprite: ThumbnailSprite) {
        // For example, with an interval of 5000, a 5x5 grid and a positionMs of 130000, the frame
        // is 26, the sheet is 26/25 = 1 and the tile within that sheet is 1. Positions beyond the
        // last sheet are ignored.
        val index = (positionMs / sprite.interval).toInt()
        val imageIndex = index / (sprite.rowCount * sprite.columnCount)
        if (imageIndex >= sprite.urls.size) {
            return
        }
        val uri = sprite.urls[imageIndex]
        // Only a sheet URI that differs from the last one requested starts a download. Otherwise
        // the already shown bitmap is re-cropped.
        if (tag != uri.toString()) {
            tag = uri.toString()
            // Picasso keeps only a weak reference to a Target: the view holds it until the sheet is loaded.
            Picasso.get().load(uri).into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap?.let {
                        setImageBitmap(it)
                        // The tile index is captured when the request starts, so the crop reflects
                        // the seek that triggered this load.
                        applyTileMatrix(
                            index - imageIndex * (sprite.rowCount * sprite.columnCount), sprite
                        )
                    }
                }
            }.also { tileTarget = it })
        } else {
            applyTileMatrix(index - imageIndex * (sprite.rowCount * sprite.columnCount), sprite)
        }
    }

    private var defaultSize = DisplayUtils.dpToPx(resources.displayMetrics, 56f)
    private var largeSize = DisplayUtils.dpToPx(resources.displayMetrics, 72f)

    /**
     * The ratio is height divided by width. A wide tile with a ratio of 1 or less gets a fixed
     * height (largeSize in landscape, otherwise defaultSize) and a derived width. For example,
     * 0.5625 at 56dp gives about 99.5dp. A tall tile gets a fixed width and a derived height. The
     * view needs existing layoutParams for this to work.
     */
    private fun applyAspectRatio(thumbnailRatio: Float) {
        layoutParams = layoutParams.apply {
            if (thumbnailRatio <= 1) {
                height = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    largeSize
                } else {
                    defaultSize
                }
                width = (height / thumbnailRatio).toInt()
            } else {
                width = defaultSize
                height = (width * thumbnailRatio).toInt()
            }
        }
    }

    private val tileMatrix = Matrix()

    /**
     * Tiles are laid out row-major on the sheet. For example, tile 7 in 5 columns of 160x90 tiles
     * sits at row 1, column 2, which gives left 320 and top 90. FILL stretches that rectangle over
     * the view's current width and height.
     */
    private fun applyTileMatrix(tileIndex: Int, sprite: ThumbnailSprite) {
        applyAspectRatio(sprite.tileHeight.toFloat() / sprite.tileWidth)

        val eachImageHeight = sprite.tileHeight
        val eachImageWidth = sprite.tileWidth

        val top = tileIndex / sprite.columnCount * eachImageHeight.toFloat()
        val left = tileIndex % sprite.columnCount * eachImageWidth.toFloat()

        val source = RectF(left, top, left + eachImageWidth, top + eachImageHeight)
        val target = RectF(0f, 0f, width.toFloat(), height.toFloat())

        tileMatrix.reset()
        tileMatrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL)
        imageMatrix = tileMatrix
    }

    init {
        // XML attributes override the dp defaults above. The typed array is recycled once it has
        // been read.
        context.obtainStyledAttributes(attrs, R.styleable.SeekThumbnailImageView).apply {
            defaultSize =
                getDimensionPixelSize(R.styleable.SeekThumbnailImageView_defaultSize, defaultSize)
            largeSize =
                getDimensionPixelSize(R.styleable.SeekThumbnailImageView_largeSize, largeSize)
            recycle()
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // A sprite list is only accepted when its first sprite has at least one sheet URL.
        // Anything else clears the sprite mode.
        uiContext.thumbnailSprites.subscribe { value ->
            if (value.isNotEmpty() && value[0].urls.isNotEmpty()) {
                sprites = value
            } else {
                sprites = null
            }
        }

        uiContext.liveThumbnails.subscribe { value ->
            val liveThumbnail = value.minByOrNull { it.sizeHint }
            liveThumbnailLoader = if (liveThumbnail == null) {
                null
            } else {
                liveTimeReady =
                    uiContext.player?.metadata?.any { it is LiveTimeMetadata } == true
                scaleType = ScaleType.FIT_CENTER
                LiveThumbnailLoader(uiContext, liveThumbnail) {
                    setImageBitmap(it)
                }
            }
        }

        uiContext.trackId.subscribe {
            liveThumbnailLoader?.updateTrack(it)
        }

        uiContext.playerState.subscribe {
            if (it == Player2.PlayerState.LOADING) {
                // When the player enters LOADING, the live loader is reset.
                liveThumbnailLoader?.reset()
            }
        }
    }

    override fun onDrawingSeekProgressChanged(
        drawingSeekBar: DrawingSeekProgressBar, position: Int, fromUser: Boolean
    ) {
        // Both seek callbacks drive the sprite path through the position setter and forward the
        // bar width to the live loader.
        this.position = position.toLong()
        liveThumbnailLoader?.onSeekProgress(drawingSeekBar.width, position, fromUser)
    }

    override fun onSeekProgressChanged(
        seekBar: SeekBar, position: Int, fromUser: Boolean, isInitial: Boolean
    ) {
        this.position = position.toLong()
        liveThumbnailLoader?.onSeekProgress(seekBar.width, position, fromUser)
    }

    override fun onSeekStopped() {
        liveThumbnailLoader?.updatePosition(0)
    }

    override fun onMetadataChanged(metadata: List<Metadata>) {
        // The loader is notified only once, on the first metadata list that contains
        // LiveTimeMetadata. That flag is re-seeded only when new live thumbnails arrive.
        val liveThumbnailLoader = liveThumbnailLoader ?: return
        if (liveTimeReady) {
            return
        }
        liveTimeReady = metadata.any { it is LiveTimeMetadata }
        if (liveTimeReady) {
            liveThumbnailLoader.onLiveTimeReady()
        }
    }

    override fun onVideoSizeChanged(
        width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float
    ) {
        // The video frame's height-to-width ratio reuses the same sizing rules as the sprite
        // tiles.
        applyAspectRatio(height.toFloat() / width)
    }

}
