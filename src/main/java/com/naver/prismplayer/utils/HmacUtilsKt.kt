package com.naver.prismplayer.utils

import android.net.Uri
import g4.a

/**
 * If parsing throws, the original Uri comes back unchanged.
 */
fun Uri.encrypt(hmac: String?): Uri =
    try {
        Uri.parse(this.toString().encrypt(hmac))
    } catch (e: Throwable) {
        this
    }

/**
 * Null or empty hmac, or any thrown error, returns the input unchanged.
 */
fun String.encrypt(hmac: String?): String {
    return if (hmac.isNullOrEmpty()) this
    else try {
        a.e(a.a(hmac), this)
    } catch (e: Throwable) {
        this
    }
}

/** [uri] signed with [hmac] (see [encrypt]); unchanged without a key. */
fun signUri(uri: Uri, hmac: String?): Uri = uri.encrypt(hmac)
