/*
 * Keeps Rx subscriptions in one shared composite so they can all be dropped once the app is judged
 * terminated, meaning the activity lifecycle is DESTROYED and the activity count is zero.
 * addUntilTerminate either registers a live disposable or disposes it at once.
 * subscribeUntilTerminate removes its own entry after success or error. disposeByReason clears the
 * whole set only while terminated.
 */
package com.naver.prismplayer

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

private val disposeOnTerminate = CompositeDisposable()

fun addUntilTerminate(disposable: Disposable) {
    if (disposable.isDisposed) {
        return
    }
    val player = Player2.currentPlayer()
    // While the current player is released, the disposable is neither kept nor disposed.
    if (player?.isReleased == true) {
        return
    }
    if (isApplicationTerminated()) {
        disposable.dispose()
    } else {
        val disposables = disposeOnTerminate
        disposables.add(disposable)
    }
}

private fun isApplicationTerminated() =
    ActivityLifecycleObserver.currentLifecycle == PlayerState.DESTROYED &&
        ActivityCounter.count() == 0

fun <T> Single<T>.subscribeUntilTerminate(
    onSuccess: ((T) -> Unit),
    onError: ((Throwable) -> Unit)
) {
    var ref: Disposable? = null
    ref = subscribe(Consumer<T> {
        onSuccess.invoke(it)
        // ref is still null if the Single emits before subscribe returns; the isDisposed check in
        // addUntilTerminate then keeps that finished subscription out.
        ref?.apply { disposeOnTerminate.remove(this) }
    }, Consumer {
        onError.invoke(it)
        ref?.apply { disposeOnTerminate.remove(this) }
    })
    addUntilTerminate(ref)
}

internal fun disposeByReason(reason: String) {
    val disposables = disposeOnTerminate
    if (isApplicationTerminated()) {
        if (disposables.size() > 0) {
            Logger2.w("@lifecycle", "`$reason` dispose!! size=${disposables.size()}")
            disposables.clear()
            return
        }
        Logger2.e("@lifecycle", "`$reason` nothing to be disposed!")
    }
}
