/*
 * Pairs a Uri with an HMAC supplier that is re-invoked on every read.
 */
package com.naver.prismplayer.utils

import android.net.Uri

data class HmacUri(val uri: Uri, val getHmac: () -> String?) {
    val hmac: String? get() = getHmac()

    constructor(uri: Uri, hmac: String?) : this(
        uri,
        { hmac }
    )
}
