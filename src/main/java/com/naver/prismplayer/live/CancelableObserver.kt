/*
 * Wraps a live observer so that status and error callbacks stop reaching it once cancel is called.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.utils.Cancelable
import java.util.concurrent.atomic.AtomicBoolean

/** Forwards to the observer until canceled. */
class CancelableObserver(private val observer: LiveProvider.Observer) : LiveProvider.Observer, Cancelable {
    /**
     * The flag is never cleared once set, so cancel is final and calling it again changes nothing.
     */
    val canceled = AtomicBoolean(false)

    override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) {
        if (!canceled.get()) observer.onLiveStatusUpdated(liveStatus, extra)
    }

    override fun onError(e: Throwable) {
        if (!canceled.get()) observer.onError(e)
    }

    override fun cancel() = canceled.set(true)
}
