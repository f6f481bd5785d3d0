/*
 * Adapts a Cancelable to a Runnable whose run cancels it.
 */
package com.naver.prismplayer.utils

internal class CancelableRunnable(private val cancelable: Cancelable) : Runnable {
    override fun run() = cancelable.cancel()
}
