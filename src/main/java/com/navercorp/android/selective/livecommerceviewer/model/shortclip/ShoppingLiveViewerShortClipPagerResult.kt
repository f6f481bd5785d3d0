package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Neighbouring short clips for paging. */
class ShoppingLiveViewerShortClipPagerResult
