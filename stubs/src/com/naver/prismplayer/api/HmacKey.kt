// Stand-in for the player's hidden API signing keys (not in the source): read from system properties prismplayer.hmac.dev / .real.
package com.naver.prismplayer.api

internal object HmacKey {
    val DEV: String? get() = System.getProperty("prismplayer.hmac.dev")
    val REAL: String? get() = System.getProperty("prismplayer.hmac.real")
}
