/*
 * Keeps one shared cookie store in step with the cookie map from the player configuration and
 * builds Cookie header values from it. Each header request first re-syncs the store, then joins
 * the cookies that match the URI. One lock guards both the cached map and the store, so a rebuild
 * and a read never overlap.
 */
package com.naver.prismplayer.net

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.net.URI

object CookieCache {
    private const val LOG_TAG = "CookieManager"
    private val lock = Any()
    /**
     * Built only on first use, with the default in-memory store and a policy that accepts every
     * cookie.
     */
    private val manager = lazy(CookieManagerFactory)
    /**
     * The map last loaded into the store, kept so an unchanged configuration does not trigger a
     * rebuild.
     */
    private var cachedCookies: Map<String, String>? = null

    fun getCookieHeader(uri: URI): String? {
        invalidateCookies()
        return synchronized(lock) {
            val cookies = manager.value.cookieStore.get(uri)
            if (cookies.isNullOrEmpty()) {
                return@synchronized null
            }
            // Cookies a=1 and b=2 produce "a=1; b=2".
            cookies.asSequence().map(CookieFormatter).joinToString("; ")
        }
    }

    fun invalidateCookies() {
        synchronized(lock) {
            val newCookies = runCatching {
                Player2.config().cookies
            }.onFailure {
                Logger2.w(LOG_TAG, "invalidateCookies : Getting cookies from configuration failed!! thread = ${Thread.currentThread().name}, e = $it")
            }.getOrElse {
                // Getting the cookies from Configuration failed: keep the cached cookies.
                cachedCookies
            }

            // After a failed read this compares the cached map with itself, so the store is left
            // as it is.
            if (newCookies != cachedCookies) {
                cachedCookies = newCookies
                // The store is rebuilt in full rather than merged. A null map leaves it empty.
                manager.value.cookieStore.removeAll()
                newCookies?.toCookies()?.forEach {
                    // No URI is passed, so matching later depends on the domain and path set on
                    // each cookie.
                    manager.value.cookieStore.add(null, it)
                }
            }
        }
    }

    private object CookieFormatter : (HttpCookie) -> String {
        override fun invoke(cookie: HttpCookie): String {
            return "${cookie.name}=${cookie.value}"
        }
    }

    private object CookieManagerFactory : () -> CookieManager {
        override fun invoke(): CookieManager {
            return CookieManager(null, CookiePolicy.ACCEPT_ALL)
        }
    }

}
