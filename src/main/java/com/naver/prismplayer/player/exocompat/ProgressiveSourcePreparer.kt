/*
 * Prepares a progressive media source for a URI to obtain its TrackBundle, then hands that bundle
 * or an error to a callback on the main scheduler. The prepare method builds an RxJava Single that
 * runs on the io scheduler. Its subscription wraps a ProgressiveMediaSource in a MediaSourceHolder
 * and prepares it, and the holder's callback completes the Single. One holder at a time is kept
 * under the instance lock, and its release is posted to Scheduler when the chain ends or is
 * disposed.
 */
package com.naver.prismplayer.player.exocompat

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.scheduler.Scheduler
import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.DisposableCancelable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.concurrent.TimeUnit

/**
 * timeoutMs bounds the wait for the holder's result; with the default 15_000, a source that has
 * not prepared within 15 seconds fails with a timeout error.
 */
class ProgressiveSourcePreparer(
    context: Context = PrismPlayer.configuration.application.applicationContext,
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS
) {

    private class PreparerCallback(private val emitter: SingleEmitter<TrackBundle>) : MediaSourceHolder.Callback {
        override fun onPrepared(trackBundle: TrackBundle) {
            // The holder may still call back after the subscriber was disposed, for example by a
            // timeout or a cancel, so such late results are dropped.
            if (emitter.isDisposed) return
            emitter.onSuccess(trackBundle)
        }

        override fun onError(error: Throwable) {
            if (emitter.isDisposed) return
            emitter.onError(error)
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 15_000L
    }

    private var holder: MediaSourceHolder? = null

    private fun prepareMediaSource(uri: Uri): Single<TrackBundle> = Single.create<TrackBundle> { emitter ->
        if (emitter.isDisposed)
            return@create

        // Locks the preparer itself, the same monitor that releaseHolder uses (reentrantly here),
        // so releasing the old holder and storing the new one happen as one step.
        synchronized(this) {
            releaseHolder()

            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
            val newHolder = MediaSourceHolder(mediaSource, allocator, PreparerCallback(emitter))
            newHolder.prepare()
            holder = newHolder
        }
    }

    private fun releaseOnScheduler() {
        Scheduler.post {
            releaseHolder()
        }
    }

    @Synchronized
    private fun releaseHolder() {
        holder?.release()
        holder = null
    }

    private val dataSourceFactory: DataSource.Factory by lazy {
        DataSourceFactories.createFactory(context = context)
    }

    fun prepare(uri: Uri, callback: (TrackBundle?, Throwable?) -> Unit): Cancelable {
        val disposable = prepareMediaSource(uri)
            .subscribeOn(Scheduler.io())
            .timeout(timeoutMs, TimeUnit.MILLISECONDS)
            .observeOn(Scheduler.main())
            .doFinally { releaseOnScheduler() }
            .subscribe(
                { trackBundle ->
                    releaseOnScheduler()
                    callback(trackBundle, null)
                },
                { error ->
                    releaseOnScheduler()
                    callback(null, error)
                }
            )
        // Cancelling disposes the chain, which runs doFinally and so posts the release of the
        // holder.
        return DisposableCancelable(disposable)
    }
}
