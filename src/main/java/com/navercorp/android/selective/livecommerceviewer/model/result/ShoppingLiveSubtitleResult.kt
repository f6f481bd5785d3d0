package com.navercorp.android.selective.livecommerceviewer.model.result

/** Whether a live has valid subtitles. */
class ShoppingLiveSubtitleResult
