/*
 * Gives live status providers a start, stop, pause and resume lifecycle and fans status updates
 * out to subscribed observers. Subclasses implement onStart and the optional hooks, and call
 * publish with new statuses. The last status and extra are cached, so resume and new subscribers
 * get them replayed. The started flag makes start and stop run once each per cycle, and changing
 * paused drives pause or resume only while started.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media as Media2
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.Cancelable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmOverloads

abstract class BaseLiveProvider : LiveProvider {
    private val TAG = javaClass.simpleName
    private val started = AtomicBoolean(false)
    private val observers = CopyOnWriteArraySet<CancelableObserver>()

    protected var currentStatus: LiveStatus? = null
    protected var currentExtra: Any? = null

    override var paused: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Before start, only the flag changes, and start later reads it to choose between
                // pause and resume.
                if (started.get()) {
                    if (value) {
                        pause()
                    } else {
                        resume()
                    }
                }
            }
        }

    override fun start(media: Media2) {
        // A second start without a stop returns here, so onStart runs once per cycle.
        if (started.getAndSet(true)) {
            return
        }
        Logger2.e(TAG, "start")
        onStart(media)
        if (paused) {
            pause()
        } else {
            resume()
        }
    }

    override fun stop(playbackFinished: Boolean) {
        if (!started.getAndSet(false)) {
            return
        }
        // Ensures onPause runs before onStop when an unpaused provider is stopped.
        if (!paused) {
            pause()
        }
        Logger2.e(TAG, "stop")
        onStop(playbackFinished)
        // Cleared so that observers subscribing after stop get no stale status replay.
        currentStatus = null
        currentExtra = null
    }

    override fun subscribe(observer: LiveProvider.Observer): Cancelable {
        val cancelableObserver = CancelableObserver(observer)
        observers.add(cancelableObserver)
        currentStatus?.let {
            cancelableObserver.onLiveStatusUpdated(it, currentExtra)
        }
        return cancelableObserver
    }

    fun pause() {
        Logger2.e(TAG, "pause")
        onPause()
    }

    fun resume() {
        Logger2.e(TAG, "resume")
        // Re-sends the cached status unfiltered before onResume.
        publish()
        onResume()
    }

    protected open fun onPause() {

    }

    protected open fun onResume() {

    }

    protected abstract fun onStart(media: Media2)

    protected open fun onStop(playbackFinished: Boolean) {

    }

    @JvmOverloads
    protected fun publish(
        status: LiveStatus,
        currentExtra: Any? = null,
        filtering: Boolean = true
    ) {
        // With filtering, a repeated status and extra pair is dropped; the no-argument publish
        // passes false to force delivery.
        if (filtering && currentStatus == status && this.currentExtra == currentExtra) {
            return
        }
        this.currentStatus = status
        this.currentExtra = currentExtra
        Logger2.i(TAG, "live-status=$status, extra=$currentExtra")
        // Observers whose canceled flag is set are removed before each delivery.
        observers.filter { it.canceled.get() }.let { observers.removeAll(it) }
        observers.forEach { it.onLiveStatusUpdated(status, currentExtra) }
    }

    protected fun publishError(e: Throwable) {
        observers.filter { it.canceled.get() }.let { observers.removeAll(it) }
        observers.forEach { it.onError(e) }
    }

    protected fun publish() {
        currentStatus?.let { this.publish(it, currentExtra, false) }
    }

}
