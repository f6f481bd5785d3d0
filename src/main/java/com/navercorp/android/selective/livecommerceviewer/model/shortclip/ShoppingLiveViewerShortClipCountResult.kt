package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Counts (likes, views) of a short clip. */
class ShoppingLiveViewerShortClipCountResult
