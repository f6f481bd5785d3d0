/*
 * Models how a pre-load job ended: cancelled, or failed with its error.
 */
package com.naver.exoplayer.preloader

/** A pre-load job's outcome. */
class ContentDialogItem {
    sealed class Result {
        object Cancelled : Result()
        class Failure(val error: Throwable) : Result()
    }
}
