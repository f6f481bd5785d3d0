package com.naver.prismplayer.utils

import kotlin.jvm.functions.Function0

object Base64CharSetProvider : Function0<Set<Char>> {
    override fun invoke(): Set<Char> {
        // Base64 alphabet plus the '=' padding, giving 65 distinct chars.
        val charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray()
        return charArray.toSet()
    }
}
