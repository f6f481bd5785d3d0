package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

/** Side, alignment and margin (px) of the tooltip point. */
sealed class ToolTipPointPositionInfo(val alignment: PointAlignment, val margin: Int) {
    class Start(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class Top(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class End(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)

    class Bottom(alignment: PointAlignment, margin: Int) : ToolTipPointPositionInfo(alignment, margin)
}
