package com.naver.prismplayer.ui.component.multiview

import android.content.Context
import com.naver.prismplayer.video.MultiViewLayout

/** Multiview media view that shows every camera at once, each in its cell of the grid track. */
class GridMultiViewLayout(context: Context) : MultiViewLayout(context) {
    init {
        fillEmptySegments = true
    }
}

/** Multiview media view that shows the selected camera alone. */
class ListMultiViewLayout(context: Context) : MultiViewLayout(context)
