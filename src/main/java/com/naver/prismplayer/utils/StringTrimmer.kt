/*
 * Strips whitespace from both ends of a string.
 */
package com.naver.prismplayer.utils

import kotlin.jvm.functions.Function1

object StringTrimmer : Function1<String, String> {
    override fun invoke(p1: String): String {
        return p1.trim()
    }
}
