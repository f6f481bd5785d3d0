/*
 * Process-wide event channel: post pushes any object into one shared, serialized PublishProcessor,
 * and observeEvents gives each subscriber a buffered Flowable observed on the Android main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

object EventBus {
    private val bus = PublishProcessor.create<Any>().toSerialized()
    @JvmStatic
    fun observeEvents(): Flowable<Any> {
        return bus.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun post(o: Any) {
        bus.onNext(o)
    }
}
