package com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet

/** One row of the "more" bottom sheet. */
data class BottomSheetItem(val text: String)
