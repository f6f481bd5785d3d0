package com.naver.prismplayer.security

import android.net.Uri

/** [uri] with its access [token] (a query string) appended; the plain URI when there is none. */
fun signedUriOf(uri: String, token: String?): Uri =
    Uri.parse(if (token.isNullOrEmpty()) uri else uri + (if ('?' in uri) "&" else "?") + token)
