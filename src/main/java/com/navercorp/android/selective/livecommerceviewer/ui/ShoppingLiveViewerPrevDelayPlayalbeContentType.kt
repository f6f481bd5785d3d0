package com.navercorp.android.selective.livecommerceviewer.ui

/** What kind of content a short clip plays ahead of its live (its pdMeta.pdType). */
enum class ShoppingLiveViewerPrevDelayPlayalbeContentType { TEASER }
