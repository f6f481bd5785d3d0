/*
 * Turns a map of domain to "k=v; k2=v2" strings into HttpCookie objects for the cache. It also
 * exposes header lookups for String, Android Uri and java URI inputs, which all funnel into
 * CookieCache.
 */
package com.naver.prismplayer.net

import android.net.Uri
import java.net.HttpCookie
import java.net.URI

fun getCookieHeaderFromString(uri: String): String? {
    return getCookieHeaderFromUri(URI(uri))
}

fun getCookieHeaderFromAndroidUri(uri: Uri): String? {
    return getCookieHeaderFromString(uri.toString())
}

fun getCookieHeaderFromUri(uri: URI): String? {
    return CookieCache.getCookieHeader(uri)
}

private fun String.parseCookies(domain: String): List<HttpCookie> {
    // Pieces without '=' are dropped, so empty segments from a trailing ";" produce nothing.
    return split(";").asSequence().mapNotNull(CookieParser(domain)).toList()
}

private fun Map<String, String>.toCookieList(): List<HttpCookie> {
    return entries.toList().flatMap {
        it.value.parseCookies(it.key)
    }
}

internal fun Map<String, String>.toCookies(): List<HttpCookie> {
    return toCookieList()
}

private class CookieParser(private val domain: String) : (String) -> HttpCookie? {
    override fun invoke(it: String): HttpCookie? {
        // Only the first '=' splits the piece, so "t=a=b" yields name t and value "a=b".
        val index = it.indexOf('=')
        if (index > -1) {
            val key = it.substring(0, index).trim()
            val value = it.substring(index + 1).trim()
            // The map key becomes the domain, and the path "/" lets the cookie match every path on
            // it.
            return HttpCookie(key, value).also { cookie ->
                cookie.domain = domain
                cookie.path = "/"
                cookie.version = 1
            }
        }
        return null
    }
}
