/*
 * Runs a ScheduledSource's transform on its looper's thread, or on the io scheduler when it has no
 * looper, then loads the result with the base loader. Other sources go straight to the base
 * loader.
 */
package com.naver.prismplayer

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulingSourceLoader(
        private val baseLoader: MediaLoader
) : MediaLoader {
    override fun load(
            source: MediaSource,
            param: MediaLoader.LoadParams
    ): Single<Media> = when (source) {
        is ScheduledSource -> {
            val scheduler = source.looper?.let { AndroidSchedulers.from(it) } ?: Schedulers.io()
            // The transform runs only on subscription, on the chosen scheduler, and the base load
            // is then subscribed from that same thread.
            Single.just(source)
                    .map { source.transform(it) }
                    .subscribeOn(scheduler)
                    .flatMap { baseLoader.load(it, param) }
        }
        else -> baseLoader.load(source, param)
    }
}
