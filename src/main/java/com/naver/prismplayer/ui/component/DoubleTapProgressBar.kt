/*
 * Draws a thin rounded progress bar with played and buffered segments, and shows it when a
 * double-tap or double-tap seek is reported. Player duration, buffered position and current
 * position are copied into properties whose setters rescale the buffered and scrubber rectangles
 * against the track rectangle set in onLayout, then invalidate so onDraw paints the track,
 * buffered and played segments. bind subscribes to stream type, player state and scale bias.
 * Stream type picks the played color, ad streams and finished playback set the view invisible, and
 * landscape (or a scale bias of at least 1) adds a corner radius and margins. Until onLayout runs
 * the track is empty, so every segment has zero width.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources
import com.naver.prismplayer.ui.utils.DisplayUtils

class DoubleTapProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), UiComponent,
    com.naver.prismplayer.ui.listener.UiEventListener, PlayerListener {

    companion object {
        /**
         * Applied at construction, and reapplied by applyOrientation only in landscape; portrait
         * uses a radius of zero.
         */
        private const val DEFAULT_BAR_RADIUS_DP = 1.5F
        private const val DEFAULT_BAR_HEIGHT_DP = 3F
    }

    /**
     * Set by bind and cleared by unbind; while null, the double-tap handlers leave the stored
     * values unchanged and the landscape bottom margin uses an offset of 0.
     */
    private var uiContext: UiContext? = null

    /**
     * Played color for the CONTENT theme only, possibly replaced by the playedColor attribute in
     * init; other themes use their own primary color.
     */
    @ColorInt
    private var contentProgressColor: Int = ContextCompat.getColor(context, SeekBarTheme.CONTENT.primaryColor)
    private var barCornerRadius: Float =
        DisplayUtils.dpToPx(resources.displayMetrics, DEFAULT_BAR_RADIUS_DP).toFloat()
    private var barHeight: Int =
        DisplayUtils.dpToPx(resources.displayMetrics, DEFAULT_BAR_HEIGHT_DP).toInt()

    /**
     * Each of the three setters recomputes the segments only when the value actually changes, so
     * repeating an equal value causes no redraw; a duration of zero or less collapses both
     * segments.
     */
    private var duration: Long = 0
        set(value) {
            if (field != value) {
                field = value
                updateProgressRects()
            }
        }
    private var position: Long = 0
        set(value) {
            if (field != value) {
                field = value
                updateProgressRects()
            }
        }

    private var bufferedPosition: Long = 0
        set(value) {
            if (field != value) {
                field = value
                updateProgressRects()
            }
        }

    /**
     * Used as left and right margin only in landscape.
     */
    private val horizontalMargin: Int by lazy {
        DisplayUtils.dpToPx(resources.displayMetrics, 15F)
    }
    private val seekBounds = Rect()
    /**
     * Full track from onLayout; bufferedBar and scrubberBar are copies of it whose right edges are
     * scaled by position over duration.
     */
    private val progressBar = Rect()
    private val bufferedBar = Rect()
    private val scrubberBar = Rect()

    private val playedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00DE7B
    }
    private val bufferedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    private val unplayedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    private val transparentPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00000000
    }

    init {
        // 터치 이벤트는 소비한다.
        setOnTouchListener { _, _ -> true }
        // Attribute values override the dp defaults; buffered and unplayed colors go through their
        // setters, which also invalidate.
        val typedArray =
            context.obtainStyledAttributes(attrs, UiResources.Styleable.DrawingSeekProgressBar)
        contentProgressColor =
            typedArray.getColor(UiResources.Styleable.DrawingSeekProgressBar_playedColor, contentProgressColor)
        setBufferedColor(typedArray.getColor(UiResources.Styleable.DrawingSeekProgressBar_bufferedColor, bufferedPaint.color))
        setUnplayedColor(typedArray.getColor(UiResources.Styleable.DrawingSeekProgressBar_unplayedColor, unplayedPaint.color))
        barHeight =
            typedArray.getDimensionPixelSize(UiResources.Styleable.DrawingSeekProgressBar_barHeight, barHeight)
        barCornerRadius =
            typedArray.getDimension(UiResources.Styleable.DrawingSeekProgressBar_barCornerRadius, barCornerRadius)
        // TypedArray must be recycled once read.
        typedArray.recycle()
    }

    /**
     * Snapshots the player before showing the bar, so the segments match the moment of the tap;
     * onDoubleTapSeek does the same.
     */
    override fun onDoubleTap(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        uiContext?.player?.let {
            duration = it.duration
            bufferedPosition = it.bufferedPosition
            position = it.currentPosition
        }
        visibility = View.VISIBLE
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Applied at once so radius and margins fit the current configuration before any scale
        // bias value arrives.
        applyOrientation(resources.configuration.orientation)
        uiContext.streamType.observe {
            updateVisibility()
            // CONTENT keeps contentProgressColor, which may come from XML; any other theme takes
            // its own primary color resource.
            setPlayedColor(
                if (it == SeekBarTheme.CONTENT) {
                    contentProgressColor
                } else {
                    ContextCompat.getColor(context, it.primaryColor)
                }
            )
            updateProgressRects()
        }
        uiContext.playerState.observe {
            updateVisibility()
        }
        // A bias of 1.0 or more forces landscape styling even in portrait; below that the real
        // orientation decides.
        uiContext.scaleBias.observe {
            applyOrientation(
                if (it >= 1.0F) {
                    Configuration.ORIENTATION_LANDSCAPE
                } else {
                    resources.configuration.orientation
                }
            )
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Without a context, later double-tap callbacks cannot read from a player.
        this.uiContext = null
    }

    override fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {
        uiContext?.player?.let {
            duration = it.duration
            bufferedPosition = it.bufferedPosition
            position = it.currentPosition
        }
        visibility = View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null config passes a null orientation, which applyOrientation treats as non-landscape:
        // zero radius and no margins.
        applyOrientation(newConfig?.orientation)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawProgress(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Track spans the whole view width from the top, barHeight pixels tall.
        seekBounds.set(0, 0, right - left, barHeight)
        progressBar.set(seekBounds.left, 0, seekBounds.right, 0 + barHeight)

        // Segments must be rescaled because the setters computed them against the previous track.
        updateProgressRects()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the spec sizes whatever their mode.
        val widthSpec = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpec = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        // Buffered is set to the same value, so the buffered segment vanishes until the next
        // double-tap reads the player again.
        this.position = position
        this.bufferedPosition = position
    }

    override fun onSeekStarted(
        targetPosition: Long,
        currentPosition: Long,
        isSeekByUser: Boolean
    ) {
        // Moves the bar to the target as soon as the seek begins, before it completes.
        this.position = targetPosition
        this.bufferedPosition = targetPosition
    }

    fun setBufferedColor(@ColorInt color: Int) {
        bufferedPaint.color = color
        invalidate()
    }

    fun setUnplayedColor(@ColorInt color: Int) {
        unplayedPaint.color = color
        invalidate()
    }

    private fun drawProgress(canvas: Canvas) {
        // 뼈대
        val barHeight = progressBar.height()
        // Centers the bar in the track; with top 0 and height 3, centerY is 1 and y is 1 - 1 = 0.
        val y = progressBar.centerY() - (barHeight / 2)
        // Track is painted first in unplayedPaint, even when duration is unknown.
        canvas.drawPath(
            Path().apply {
                addRoundRect(
                    RectF(
                        progressBar.left.toFloat(),
                        y.toFloat(),
                        progressBar.right.toFloat(),
                        (y + barHeight).toFloat()
                    ),
                    barCornerRadius,
                    barCornerRadius,
                    Path.Direction.CW
                )
            }, unplayedPaint
        )
        // Without a known duration only the bare track is drawn.
        if (duration <= 0) {
            return
        }
        // 버퍼 포지션
        val bufferedRight = bufferedBar.right
        val bufferedLeft = bufferedBar.left
        // Rightmost of track start, buffered end and played end; with left 0, buffered 120 and
        // played 80 it is 120.
        val unplayedLeft = progressBar.left
            .coerceAtLeast(bufferedRight)
            .coerceAtLeast(scrubberBar.right)
        if (unplayedLeft < progressBar.right) {
            canvas.drawRect(
                unplayedLeft.toFloat()
                    .coerceAtLeast(0F),
                y.toFloat(),
                progressBar.right.toFloat(),
                (y + barHeight).toFloat(),
                transparentPaint
            )
        }
        // 플레이 포지션과 겹치는 부분 삭제
        val before = bufferedLeft.coerceAtLeast(scrubberBar.right)
        // Buffered segment starts where played ends: with bufferedLeft 0, played end 80 and
        // buffered end 120 it spans 80 - r to 120. Starting r pixels early, clamped at 0, tucks
        // its rounded left cap under the played segment that is painted afterwards.
        if (bufferedRight > before) {
            canvas.drawPath(
                Path().apply {
                    addRoundRect(
                        RectF(
                            (before - barCornerRadius).coerceAtLeast(0F),
                            y.toFloat(),
                            bufferedRight.toFloat(),
                            (y + barHeight).toFloat()
                        ),
                        barCornerRadius,
                        barCornerRadius,
                        Path.Direction.CW
                    )
                }, bufferedPaint
            )
        }
        // 플레이 포지션
        if (scrubberBar.width() > 0) {
            // Played segment is painted last so it covers the buffered start; it is skipped when
            // the position maps to zero width.
            canvas.drawPath(
                Path().apply {
                    addRoundRect(
                        RectF(
                            scrubberBar.left.toFloat(),
                            y.toFloat(),
                            scrubberBar.right.toFloat(),
                            (y + barHeight).toFloat()
                        ),
                        barCornerRadius,
                        barCornerRadius,
                        Path.Direction.CW
                    )
                }, playedPaint
            )
        }
    }

    private fun updateProgressRects() {
        bufferedBar.set(progressBar)
        scrubberBar.set(progressBar)
        if (duration > 0) {
            // Int width times Long position stays Long, so there is no Int overflow; width 300,
            // buffered 30000 and duration 60000 give 150. Values past the duration are clamped to
            // the track end.
            bufferedBar.right =
                (progressBar.left + (progressBar.width() * bufferedPosition / duration).toInt())
                    .coerceAtMost(progressBar.right)
            scrubberBar.right =
                (progressBar.left + (progressBar.width() * position / duration).toInt())
                    .coerceAtMost(progressBar.right)
        } else {
            // Unknown duration collapses both segments to the track start.
            bufferedBar.right = progressBar.left
            scrubberBar.right = progressBar.left
        }
        // Every recompute redraws, including calls from the setters.
        invalidate()
    }

    private fun applyOrientation(orientation: Int?) {
        val layoutParams = layoutParams
        // Replaces any barCornerRadius given in XML once bind or a configuration change calls
        // this: 1.5dp in landscape, 0 otherwise.
        barCornerRadius = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayUtils.dpToPx(resources.displayMetrics, DEFAULT_BAR_RADIUS_DP).toFloat()
        } else {
            0F
        }

        var bottomMargin = 0
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Half the bottom offset minus half the view height, in integer math; offset 100 and
            // height 20 give 40. Before layout the height is 0.
            bottomMargin = (uiContext?.bottomOffset?.value ?: 0) / 2 - height / 2
        }
        val margin = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalMargin
        } else {
            0
        }
        // The same margins are written for four layout param types; any other type is passed back
        // unchanged. setLayoutParams then triggers a new layout.
        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                layoutParams.also {
                    it.bottomMargin = bottomMargin
                    it.leftMargin = margin
                    it.rightMargin = margin
                }
            }
            is RelativeLayout.LayoutParams -> {
                layoutParams.also {
                    it.bottomMargin = bottomMargin
                    it.leftMargin = margin
                    it.rightMargin = margin
                }
            }
            is FrameLayout.LayoutParams -> {
                layoutParams.also {
                    it.bottomMargin = bottomMargin
                    it.leftMargin = margin
                    it.rightMargin = margin
                }
            }
            is ConstraintLayout.LayoutParams -> {
                layoutParams.also {
                    it.bottomMargin = bottomMargin
                    it.leftMargin = margin
                    it.rightMargin = margin
                }
            }
            else -> layoutParams
        }.let {
            setLayoutParams(it)
        }
        updateProgressRects()
    }

    private fun updateVisibility() {
        val streamType = uiContext?.streamType?.value
        // Only hides the bar; nothing here makes it visible again, which the double-tap handlers
        // do.
        if (streamType == SeekBarTheme.AD || uiContext?.playerState
            ?.value == Player2.PlayerState.FINISHED
        ) {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Called only from the stream type observer.
     */
    private fun setPlayedColor(@ColorInt color: Int) {
        playedPaint.color = color
        invalidate()
    }
}
