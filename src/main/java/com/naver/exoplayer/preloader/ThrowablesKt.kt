/*
 * Maps cancellation or interruption to Cancelled, and any other throwable to a Failure that wraps
 * it.
 */
package com.naver.exoplayer.preloader

import java.util.concurrent.CancellationException

fun Throwable.toPreloadResult(): ContentDialogItem.Result = when (this) {
    is CancellationException, is InterruptedException -> ContentDialogItem.Result.Cancelled
    else -> ContentDialogItem.Result.Failure(this)
}
