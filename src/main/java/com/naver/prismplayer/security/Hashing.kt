package com.naver.prismplayer.security

import java.security.MessageDigest

object Hashing {
    /** SHA-256 of the text as hex, usable as a file name. */
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
