package com.navercorp.android.selective.livecommerceviewer.model.result

/** The newest reply comment and FAQ of a live, with its pinned FAQ. */
data class ShoppingLiveReplyAndFaqResult(val latestComment: Any?, val latestFaq: Any?, val fixedFaq: Any?)
