package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger

object UrlUtils {

    /**
     * The suffixes are matched with endsWith on the host, so ".kr" already covers ".co.kr", and
     * the order of the list does not change the result.
     */
    private val SHOPPING_LIVE_VALID_URL_END_DOMAIN = listOf(
        ".com",
        ".me",
        ".net",
        ".kr",
        ".site",
        ".org",
        ".info",
        ".xyz",
        ".tw",
        ".co.kr",
        ".pe.kr",
    )

    fun findUrlInText(targetString: String): String? {
        // The split is on each single whitespace character, so repeated spaces produce empty
        // tokens; these get no host and are rejected. For example, "see shop.example.com now"
        // returns "shop.example.com".
        targetString.split("\\s".toRegex()).forEach {
            if (hasValidDomain(it)) {
                return it
            }
        }

        return null
    }

    /**
     * URL은 특정 도메인을 가지고 있어야만 한다.
     */
    private fun hasValidDomain(text: String): Boolean {
        var textWithHttps = text

        if (!text.startsWith("https://") && !text.startsWith("http://")) {
            // Without a scheme, Uri.parse reads text like "shop.com/x" as a path and reports no
            // host.
            textWithHttps = "https://$text"
        }

        val host = Uri.parse(textWithHttps).host

        if (host == null || host.isEmpty()) return false

        SHOPPING_LIVE_VALID_URL_END_DOMAIN.forEach {
            if (host.endsWith(it)) {
                return true
            }
        }

        return false
    }

    fun underlineUrl(targetString: String): SpannableStringBuilder {
        val url = findUrlInText(targetString)
        val spannableStringBuilder = SpannableStringBuilder(targetString)

        url?.let {
            runCatching {
                spannableStringBuilder.setSpan(
                    UnderlineSpan(),
                    targetString.indexOf(url),
                    targetString.indexOf(url) + url.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }.onFailure {
                ViewerLogger.logError(
                    UrlUtils::class.java.simpleName,
                    "UrlUtils > getUrlUnderlineString > URL=$targetString, message=${it.message}",
                    it,
                )
            }
        }

        return spannableStringBuilder
    }
}
