package com.navercorp.android.selective.livecommerceviewer.common.tools

/** The viewer's own scheme, which its web pages must not open. */
object UrlSchemeChecker {
    fun isCustomScheme(url: String): Boolean = url.startsWith("shoppingliveviewer:")
}
