/*
 * Builds a Set-Cookie style string from a name/value pair and optional attributes, then writes it
 * to the WebView cookie store for a URL. The expiry attribute comes from a helper that turns a
 * duration from now into a GMT date string.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.webkit.CookieManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class CookieHelper {
    private val tag = CookieHelper::class.java.simpleName

    /**
     * @param expireDuration 만료 시간; Current Time + Expired Time; Current Time은 Client 단말기의 시간을 적용함.
     * */
    private fun formatCookieExpires(expireDuration: Long): String {
        // The formatter prints in the default zone, so moving the instant back by the raw offset
        // makes the printed wall time read as GMT; at UTC+9 with a 3600000 ms duration, the text
        // shows current UTC time plus one hour.
        val timeZoneOffset = TimeZone.getDefault().rawOffset
        val expiresTimeMillis = Date().time + expireDuration
        val utcTimeMillis = expiresTimeMillis - timeZoneOffset
        val gmtFormat = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US)
        return gmtFormat.format(utcTimeMillis) + " GMT"
    }

    /**
     * 쿠키 등록한다
     *
     * @param expireDuration 만료 시간; Current Time + Expired Time; Current Time은 Client 단말기의 시간을 적용함.
     * */
    fun setCookie2(
        url: String,
        expireDuration: Long,
        cookie: Pair<String, String>,
        path: String,
        domain: String,
        httpOnly: Boolean,
        secure: Boolean,
    ) {
        ViewerLogger2.logDebug(
            tag,
            "ShoppingLiveViewerCookieManager > setCookie() > url=$url, expireDuration=$expireDuration, cookie=$cookie, path=$path, domain=$domain, httpOnly=$httpOnly, secure=$secure"
        )

        val cookies = mutableListOf<String>()
        cookies.add(cookie.first + "=" + cookie.second)
        // An empty path becomes "/", so the cookie covers the whole site.
        cookies.add("path=" + path.ifEmpty { "/" })
        if (domain.isNotEmpty()) {
            cookies.add("domain=$domain")
        }
        // A zero or negative duration adds no expires attribute, which leaves a session cookie.
        if (expireDuration > 0) {
            cookies.add("expires=" + formatCookieExpires(expireDuration))
        }

        if (httpOnly) {
            cookies.add("httponly=true")
        }

        if (secure) {
            cookies.add("secure=true")
        }

        // Parts are joined with ";" and no space, e.g.
        // "id=1;path=/;domain=example.com;secure=true".
        val cookieValue = cookies.joinToString(";")
        ViewerLogger2.logDebug(tag, "cookieString=$cookieValue")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(url, cookieValue)
        // Flush writes the in-memory cookie store to persistent storage right away.
        cookieManager.flush()
    }
}
