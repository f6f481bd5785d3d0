/*
 * Shared QoE helpers: a clock, a time formatter, version constants and an indented logger.
 * printObject and printArray wrap a block's output in braces or brackets, nested through a shared
 * depth counter.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.logger.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun now(): Long {
    return System.currentTimeMillis()
}

internal fun print(log: String) {
    // A closing ']' or '}' lowers depth before printing so it lines up with its opener; an opening
    // one raises depth afterwards.
    when (log[log.length - 1]) {
        ']', '}' -> depth--
    }
    // indent by the current nesting depth
    var prefix = ""
    // The range is inclusive, so depth 0 gives two spaces and depth 2 gives six.
    for (i in 0..depth) {
        prefix += "  "
    }
    Logger2.log("QoE", prefix + log)
    when (log[log.length - 1]) {
        '[', '{' -> depth++
    }
}

internal fun printObject(name: String, silence: Boolean = false, block: () -> Unit) {
    // An empty filter lets every object print; printArray never checks the filter.
    if (filter.isNotEmpty() && name !in filter) {
        return
    }
    if (silence) {
        print("{")
    } else {
        print("$name {")
    }
    block.invoke()
    print("}")
}

internal fun printArray(name: String, silence: Boolean = false, block: () -> Unit) {
    if (silence) {
        print("[")
    } else {
        print("$name [")
    }
    block.invoke()
    print("]")
}

private val DATE_FORMAT = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

private var depth = 0

private var filter: Set<String> = emptySet()

internal const val QOE_VERSION = 1

internal const val SDK_VERSION = "1.2.2"

internal fun Long.toTimeString(): String {
    return DATE_FORMAT.format(Date(this))
}
