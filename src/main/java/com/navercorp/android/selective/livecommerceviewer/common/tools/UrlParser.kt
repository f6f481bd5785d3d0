package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.net.Uri

/** Reads what a page asks of the viewer from its URL. */
object UrlParser {
    class ParsedUrl(val isClose: Boolean)

    /** A URL with close=true asks the viewer to close the page. */
    fun parse(url: String): ParsedUrl = ParsedUrl(runCatching { Uri.parse(url).getQueryParameter("close") == "true" }.getOrDefault(false))
}
