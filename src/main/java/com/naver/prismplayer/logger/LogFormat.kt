/*
 * Helpers that turn log levels into one-letter labels and bytes into printable ASCII text.
 */
package com.naver.prismplayer.logger

import android.util.Log

fun Int.toLogLevel(): String =
    when (this) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        Log.ASSERT -> "A"
        else -> "L#$this"
    }

/**
 * Printable ASCII range, space through tilde.
 */
fun Int.isPrintable() = this in 32..126

/**
 * Bytes outside that range, including negative ones, become '.'; e.g. bytes 65, 10 give "A.".
 */
fun ByteArray.toAsciiString(): String = buildString {
    forEach {
        when (it.toInt().isPrintable()) {
            true -> append(it.toChar())
            else -> append('.')
        }
    }
}
