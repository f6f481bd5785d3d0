/*
 * Turns the callback-based DownloadHelper.prepare into an RxJava Single. Subscribing starts
 * preparation, and PrepareCallback later completes the Single with Unit on success or fails it
 * with the IOException.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.DownloadHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.IOException

internal class PrepareSingle(private val helper: DownloadHelper) : SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        val callback = PrepareCallback(emitter)
        helper.prepare(callback)
    }

    class PrepareCallback(private val emitter: SingleEmitter<Unit>) : DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper) {
            // Results arriving after the subscriber has disposed are dropped rather than emitted.
            if (!emitter.isDisposed) {
                emitter.onSuccess(Unit)
            }
        }

        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            // Without this check, an error after disposal would reach RxJava's global error
            // handler as undeliverable.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }
}
