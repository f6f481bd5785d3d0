package com.navercorp.android.selective.livecommerceviewer.tools

import android.net.Uri

/** What a shoppingliveviewer:// link asks for: shoppingliveviewer://live/<live-end path> opens the viewer. */
enum class SchemeAction {
    NONE, START_SHOPPING_LIVE, UNSUPPORTED;

    companion object {
        fun fromUrl(url: String): SchemeAction = when (Uri.parse(url).host) {
            null, "" -> NONE
            "live" -> START_SHOPPING_LIVE
            else -> UNSUPPORTED
        }
    }
}
