package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.TooltipDirection

/** Side, alignment and margin (px) of the tooltip point. */
sealed class ToolTipPointPositionInfo(val alignment: PointAlignment, val margin: Int) {
    class Start(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class Top(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class End(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class Bottom(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    /** Point at the bottom (tip above its item). */
    class Aligned(align: PointAlignment, point: Int) : ToolTipPointPositionInfo(align, point)

    /** Point on top (tip below its item). */
    class Standard(align: PointAlignment, point: Int) : ToolTipPointPositionInfo(align, point)

    /** Point at the start, toward the product's AR icon / image. */
    class ArIconPoint(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class Point(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    /** The tip comes in from the side its point is on. */
    fun animation() = if (this is Bottom || this is Aligned) TooltipDirection.BOTTOM else TooltipDirection.TOP
}

typealias TooltipAlignment = PointAlignment

