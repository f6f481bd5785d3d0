/*
 * URL-encodes a string as UTF-8 and returns defaultValue, which is the input itself unless another
 * value is given, when that encoding is unsupported.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.apache.commons.lang3.StringUtils

object UrlEncoder {
    @JvmOverloads
    fun encodeUrl(
        string: String,
        defaultValue: String = string
    ): String {
        try {
            // Non-breaking spaces become plain spaces before encoding, and the '+' that URLEncoder
            // emits for each space becomes %20, so "a b" ends as "a%20b".
            return StringUtils.replace(
                URLEncoder.encode(StringUtils.replace(string, "\u00A0", " "), "UTF-8"),
                "+",
                "%20"
            )
        } catch (exception: UnsupportedEncodingException) {
            DebugLog.logError("UrlEncoder", "input string :: $string", exception)
        }
        return defaultValue
    }
}
