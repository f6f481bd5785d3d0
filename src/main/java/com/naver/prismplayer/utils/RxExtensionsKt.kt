/*
 * RxJava extensions that choose threads for subscribing and observing, register disposables with
 * containers, and pair the latest values of two observables.
 */
package com.naver.prismplayer.utils

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

fun Disposable.addTo(compositeDisposable: CompositeDisposable) = also { compositeDisposable.add(this) }

fun Disposable.addTo(tag: Any, compositeDisposable: TaggedDisposables) = also { compositeDisposable.add(tag, this) }

/**
 * Upstream work runs on the IO pool, and emissions are delivered on the Android main thread.
 */
fun <T> Observable<T>.io(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.subscribeOnIo(): Single<T> {
    return subscribeOn(Schedulers.io())
}

fun <T> Single<T>.observeOnIo(): Single<T> {
    return observeOn(Schedulers.io())
}

fun <T> Single<T>.observeOnUi(): Single<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

/**
 * The looper is checked on the thread that emits each value, so an emission already on the main
 * thread passes through synchronously and any other emission is moved to the main thread.
 */
fun <T> Single<T>.observeOnUiIfNeeded(): Single<T> {
    return flatMap {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Single.just(it).observeOnUi()

        } else Single.just(it)
    }
}

/**
 * Same as Single.io below.
 */
fun <T> Single<T>.subscribeIoObserveUi() = io()

fun <T> Single<T>.io(): Single<T> {
    return subscribeOnIo().observeOnUi()
}

/**
 * After both sources have emitted, each new emission from either one yields a Pair of the two
 * latest values.
 */
internal fun <T : Any, R : Any> Observable<T>.combineLatest(observable: Observable<R>): Observable<Pair<T, R>> {
    return Observable.combineLatest(this, observable, BiFunction(::Pair))
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

/**
 * The Cancelable is wrapped so that disposing the composite runs a CancelableRunnable built from
 * it.
 */
internal operator fun CompositeDisposable.plusAssign(cancelable: Cancelable) {
    add(Disposables.fromRunnable(CancelableRunnable(cancelable)))
}
