package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

/** Where along its side the tooltip point sits (attribute pointOffset, in this order). */
enum class PointAlignment { START, CENTER, END }
