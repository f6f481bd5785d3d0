package com.naver.prismplayer.ui.component

/** Live seek previews: the viewer's loader of live-thumbnail template images. */
typealias LiveThumbnailLoader = com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom.LiveThumbnailLoader
