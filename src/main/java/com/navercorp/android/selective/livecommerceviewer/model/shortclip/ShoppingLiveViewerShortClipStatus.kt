package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A short clip's status, as its result gives it. */
typealias ShoppingLiveViewerShortClipStatus = String
