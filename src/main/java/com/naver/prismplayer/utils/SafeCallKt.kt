/*
 * Supplies one shared no-op Cancelable and a helper that turns any thrown Throwable into null.
 */
package com.naver.prismplayer.utils

private val EMPTY_CANCELABLE = object : Cancelable {
    override fun cancel() = Unit
}

fun getEmptyCancelable(): Cancelable = EMPTY_CANCELABLE

fun <R> runOrNull(block: () -> R): R? = try {
    block()
} catch (ignore: Throwable) {
    null
}
