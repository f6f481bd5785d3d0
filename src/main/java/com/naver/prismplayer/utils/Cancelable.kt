package com.naver.prismplayer.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Work that can be called off. */
interface Cancelable {
    fun cancel()
}

/** Disposables grouped by tag, so the ones of a tag go together. */
class TaggedDisposables {
    private val groups = mutableMapOf<Any, CompositeDisposable>()

    fun add(tag: Any, disposable: Disposable) = groups.getOrPut(tag) { CompositeDisposable() }.add(disposable)

    fun dispose(tag: Any) = groups.remove(tag)?.dispose()
}

class DisposableCancelable(private val disposable: io.reactivex.disposables.Disposable) : Cancelable {
    override fun cancel() = disposable.dispose()
}
