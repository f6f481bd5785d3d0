package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/** Opens URLs that are not web pages (intent:, market:, tel: ...) in the app that takes them. */
object ExternalUrlHandler {
    fun hasScheme(url: String, scheme: String): Boolean = url.startsWith("$scheme:")

    /** Tells the user this app version can't open the link. */
    fun showUnsupported(context: Context) {
        android.widget.Toast.makeText(context, resources.R.string.unsupported_link_message, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** True when the URL is not http(s) and was handed to another app. */
    fun handle(context: Context, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) return false
        return try {
            // a page's intent: opens only what a browser may open, not a component it names
            val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                .apply { addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null } else Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            DebugLog.logError("ExternalUrlHandler", "no app for $url", e)
            false
        } catch (e: java.net.URISyntaxException) {
            false
        }
    }
}
