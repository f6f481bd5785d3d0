/*
 * RxJava 2 helpers for Android. Most of them subscribe upstream work on the io scheduler and
 * deliver results on the main thread. Others tie a Disposable to a CompositeDisposable or register
 * it with a lifecycle observer.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import org.reactivestreams.Subscriber

/**
 * Returns the same Disposable so the call can be chained.
 */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable = apply { disposables.add(this) }

fun LifecycleOwner.disposeOnDestroy(disposable: Disposable) {
    lifecycle.addObserver(DisposeOnDestroyObserver(disposable))
}

/**
 * subscribeOn moves the subscription and upstream work to io threads. observeOn hands every later
 * callback to the main thread.
 */
fun Completable.applyIoMainCompletable(): Completable =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.applyIoMainFlowable(): Flowable<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.applyIoMainObservable(): Observable<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.applyIoMainSingle(): Single<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.subscribeSingleIoMain(observer: SingleObserver<T>): SingleObserver<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)

fun <T> Flowable<T>.subscribeDisposableIoMain(subscriber: DisposableSubscriber<T>): DisposableSubscriber<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber)

/**
 * subscribe(Subscriber) returns nothing, so this function returns Unit.
 */
fun <T> Flowable<T>.subscribeIoMain(subscriber: Subscriber<T>) =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

fun <T> Flowable<T>.subscribeIoMainAndAddTo(
    subscriber: DisposableSubscriber<T>,
    compositeDisposable: CompositeDisposable
) {
    // The subscriber is added to the composite before subscribing. Clearing the composite then
    // cancels this subscription too.
    compositeDisposable.add(subscriber)
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeListIoMain(listSubscriber: List<Subscriber<T>>) {
    // publish shares one upstream subscription among all the listed subscribers. connect runs only
    // after each one is attached, so none misses early items. Without connect, nothing would flow.
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).publish().apply {
        for (subscriber in listSubscriber) {
            subscribe(subscriber)
        }
    }.connect()
}

fun <T> Flowable<T>.subscribeIoMainWithCallbacks(
    onNext: Consumer<T>,
    onError: Consumer<in Throwable>,
    onComplete: Action
) {
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError, onComplete)
}

/**
 * Items from all sources interleave on the main thread. By RxJava's default, an error from any
 * source ends the merged stream.
 */
fun <T> Array<Flowable<T>>.mergeIoMain(subscriber: Subscriber<T>) =
    Flowable.mergeArray(*this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)

/**
 * The scheduled Flowable is returned whether or not a subscriber was given. Each further subscribe
 * to it starts another upstream subscription.
 */
fun <T> Flowable<T>.applyIoMainOptionalSubscribe(subscriber: Subscriber<T>? = null): Flowable<T> =
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).also {
        if (subscriber != null) it.subscribe(subscriber)
    }
