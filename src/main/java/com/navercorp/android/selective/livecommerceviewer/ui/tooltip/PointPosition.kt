package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

/** Side of the tooltip box its point sits on (attribute pointWhere, in this order). */
enum class PointPosition { START, TOP, END, BOTTOM }
