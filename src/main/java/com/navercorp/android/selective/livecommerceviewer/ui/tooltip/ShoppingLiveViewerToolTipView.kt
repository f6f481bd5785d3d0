/*
 * Draws a tooltip made of a text box and a pointer image inside a ConstraintLayout, with the
 * pointer's side, alignment and margin read from XML attributes at construction. Those values are
 * turned into a ToolTipPointPositionInfo, and setPointPositionInfo rewrites the constraints of the
 * pointer and box to match and swaps the pointer drawable. The layout is applied on each attach to
 * a window and again whenever the margin is changed, and callers may also pass their own position
 * info directly. Child view lookups can go through a per-instance cache.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.navercorp.android.selective.livecommerceviewer.common.tools.TextTransformations
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dpToPx
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setTextStyle
import databinding.ShoppingLiveViewerToolTipBinding
import resources.R

class ShoppingLiveViewerToolTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds views found by findCachedViewById, keyed by id; entries stay until clearViewCache is
     * called.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val binding = ShoppingLiveViewerToolTipBinding.inflate(LayoutInflater.from(context), this, true)

    private val layoutToolTip by lazy { binding.layoutToolTip }

    private val ivPoint by lazy { binding.ivPoint }

    private val tvBox by lazy { binding.tvBox }

    /**
     * Side and alignment are set only from the XML attributes in init; no public setter changes
     * them afterwards.
     */
    private var pointWhere: PointPosition
    private var pointOffset: PointAlignment

    /**
     * The private setter is renamed for the JVM because its default name would clash with the
     * public setPointMarginFromEnd below, which also re-lays out the pointer.
     */
    @set:JvmName("updatePointMarginFromEnd")
    var pointMarginFromEnd = 0
        private set

    /**
     * The value is in pixels, as ConstraintSet margins are; for example, 24 with a Top side and
     * END alignment puts the pointer's end 24 px from the tooltip's end.
     */
    fun setPointMarginFromEnd(pointMarginFromEnd: Int) {
        this.pointMarginFromEnd = pointMarginFromEnd
        updatePointPosition()
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShoppingLiveViewerToolTipView)
        // The attribute holds the enum ordinal, so it must lie within the enum's range or the
        // array lookup throws; a missing attribute falls back to START.
        pointWhere = PointPosition.values()[typedArray.getInt(R.styleable.ShoppingLiveViewerToolTipView_pointWhere, PointPosition.START.ordinal)]
        pointOffset = PointAlignment.values()[typedArray.getInt(R.styleable.ShoppingLiveViewerToolTipView_pointOffset, PointAlignment.START.ordinal)]
        // Set through the private setter, so no layout pass runs here; the pointer is placed
        // later, on attach.
        pointMarginFromEnd = typedArray.getDimensionPixelSize(R.styleable.ShoppingLiveViewerToolTipView_pointMarginFromEnd, 0)
        tvBox.setText(typedArray.getResourceId(R.styleable.ShoppingLiveViewerToolTipView_toolTipText, R.string.shopping_live_viewer_tool_tip_default_text))
        // Recycling returns the TypedArray to the framework pool, so it must not be read
        // afterwards.
        typedArray.recycle()
    }

    /**
     * Rebuilds the position info from the current side, alignment and margin and hands it to
     * setPointPositionInfo, which does the actual constraint work.
     */
    private fun updatePointPosition() {
        ConstraintSet()
            .apply { clone(layoutToolTip) }
            .also {
                setPointPositionInfo(
                    when (pointWhere) {
                        PointPosition.START -> ToolTipPointPositionInfo.Start(pointOffset, pointMarginFromEnd)
                        PointPosition.TOP -> ToolTipPointPositionInfo.Top(pointOffset, pointMarginFromEnd)
                        PointPosition.END -> ToolTipPointPositionInfo.End(pointOffset, pointMarginFromEnd)
                        PointPosition.BOTTOM -> ToolTipPointPositionInfo.Bottom(pointOffset, pointMarginFromEnd)
                    }
                )
            }
    }

    /**
     * Runs on every attach, so a reattached view gets its text styling and pointer layout
     * reapplied from the XML-derived values, which overwrites any info set directly through
     * setPointPositionInfo.
     */
    private fun setupToolTip() {
        tvBox.transformationMethod = TextTransformations.transformationMethod
        tvBox.setTextStyle(R.font.tool_tip_text_font)
        updatePointPosition()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupToolTip()
    }

    /**
     * Each side is given in dp and converted to pixels; sides left out become 0, replacing any
     * padding from the layout.
     */
    fun setToolTipPadding(
        leftDp: Int = 0,
        topDp: Int = 0,
        rightDp: Int = 0,
        bottomDp: Int = 0,
    ) {
        with(tvBox) {
            setPadding(
                leftDp.dpToPx(),
                topDp.dpToPx(),
                rightDp.dpToPx(),
                bottomDp.dpToPx()
            )
        }
    }

    /**
     * Set only by setPointPositionInfo; reading it through getPointPositionInfo before the first
     * attach or explicit set throws, because it is lateinit.
     */
    private lateinit var pointPositionInfo: ToolTipPointPositionInfo

    fun getPointPositionInfo() = pointPositionInfo

    /**
     * Clones the current constraints, rewires the pointer and box for the given variant, then
     * applies them back; variants that share a branch produce the same layout.
     */
    fun setPointPositionInfo(pointWhere: ToolTipPointPositionInfo) {
        pointPositionInfo = pointWhere
        val constraintSet = ConstraintSet().apply { clone(layoutToolTip) }
        val ivPointId = R.id.iv_point
        val parentId = R.id.layout_tool_tip
        val tvBoxId = R.id.tv_box

        constraintSet.apply {
            // Top and start links from an earlier placement are removed first so they cannot pull
            // against the new anchoring.
            clear(ivPointId, TOP)
            clear(ivPointId, START)

            when(pointWhere) {
                is ToolTipPointPositionInfo.Start, is ToolTipPointPositionInfo.ArIconPoint, is ToolTipPointPositionInfo.Point -> {
                    ivPoint.setImageResource(R.drawable.tool_tip_point_start)
                    // START and END offset the pointer by the info's margin from the top or bottom
                    // edge, while CENTER ties both edges so the pointer is centered vertically.
                    when(pointWhere.alignment) {
                        PointAlignment.START -> connect(ivPointId, TOP, parentId, TOP, pointWhere.margin)
                        PointAlignment.CENTER -> {
                            connect(ivPointId, TOP, parentId, TOP, 0)
                            connect(ivPointId, BOTTOM, parentId, BOTTOM, 0)
                        }
                        PointAlignment.END -> connect(ivPointId, BOTTOM, parentId, BOTTOM, pointWhere.margin)
                        else -> Unit
                    }
                    connect(ivPointId, START, parentId, START, 0)
                    // The box starts 5 dp in from the start edge, leaving room for the pointer
                    // beside it.
                    connect(tvBoxId, START, parentId, START, 5.dpToPx())
                }
                is ToolTipPointPositionInfo.Top, is ToolTipPointPositionInfo.Standard -> {
                    ivPoint.setImageResource(R.drawable.tool_tip_point_top)
                    connect(ivPointId, TOP, parentId, TOP, 0)
                    when(pointWhere.alignment) {
                        PointAlignment.START -> connect(ivPointId, START, parentId, START, pointWhere.margin)
                        PointAlignment.CENTER -> {
                            connect(ivPointId, START, parentId, START)
                            connect(ivPointId, END, parentId, END)
                        }
                        PointAlignment.END -> connect(ivPointId, END, parentId, END, pointWhere.margin)
                        else -> Unit
                    }
                    // Pointer bottom and box top are linked both ways, so the pointer sits
                    // directly above the box with no gap.
                    connect(ivPointId, BOTTOM, tvBoxId, TOP, 0)
                    connect(tvBoxId, TOP, ivPointId, BOTTOM, 0)
                    connect(tvBoxId, BOTTOM, parentId, BOTTOM, 0)
                    connect(tvBoxId, START, parentId, START, 0)
                }
                is ToolTipPointPositionInfo.End -> {
                    ivPoint.setImageResource(R.drawable.tool_tip_point_end)
                    when(pointWhere.alignment) {
                        PointAlignment.START -> connect(ivPointId, TOP, parentId, TOP, pointWhere.margin)
                        PointAlignment.CENTER -> {
                            connect(ivPointId, TOP, parentId, TOP, 0)
                            connect(ivPointId, BOTTOM, parentId, BOTTOM, 0)
                        }
                        PointAlignment.END -> connect(ivPointId, BOTTOM, parentId, BOTTOM, pointWhere.margin)
                        else -> Unit
                    }
                    connect(ivPointId, END, parentId, END, 0)
                    // Mirrors the start case: the box stops 5 dp short of the end edge, where the
                    // pointer is drawn.
                    connect(tvBoxId, END, parentId, END, 5.dpToPx())
                }
                is ToolTipPointPositionInfo.Bottom, is ToolTipPointPositionInfo.Aligned -> {
                    ivPoint.setImageResource(R.drawable.tool_tip_point_bottom)
                    connect(ivPointId, BOTTOM, parentId, BOTTOM, 0)
                    when(pointWhere.alignment) {
                        PointAlignment.START -> connect(ivPointId, START, parentId, START, pointWhere.margin)
                        PointAlignment.CENTER -> {
                            connect(ivPointId, START, parentId, START)
                            connect(ivPointId, END, parentId, END)
                        }
                        PointAlignment.END -> connect(ivPointId, END, parentId, END, pointWhere.margin)
                        else -> Unit
                    }
                    // Here the box sits above and the pointer below it, linked both ways as in the
                    // top case.
                    connect(ivPointId, TOP, tvBoxId, BOTTOM, 0)
                    connect(tvBoxId, BOTTOM, ivPointId, TOP, 0)
                    connect(tvBoxId, TOP, parentId, TOP, 0)
                    connect(tvBoxId, START, parentId, START, 0)
                }
            }
        }
        // Nothing changes on screen until the edited set is applied to the layout.
        constraintSet.applyTo(layoutToolTip)
    }

    fun setToolTipText(text: CharSequence) {
        tvBox.text = text
    }

    /**
     * A null builder leaves the box showing empty text.
     */
    fun setToolTipText(text: SpannableStringBuilder?) {
        tvBox.text = text
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A found view is stored on its first lookup; a null result is not cached, so a missing id is
     * searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
