/*
 * Wraps a Disposable as a Runnable whose run disposes it unless it is already disposed.
 */
package com.naver.prismplayer.utils

import io.reactivex.disposables.Disposable

/**
 * 내부적으로 사용하는 Runnable
 *
 */
internal class DisposableRunnable(private val disposable: Disposable) : Runnable {
    override fun run() {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
