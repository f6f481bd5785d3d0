/*
 * An Observable that passes each new subscription's Cancelable to an optional internal hook right
 * after the base subscribe returns, so another component can track or cancel those subscriptions.
 * Calling the instance returns the instance itself.
 */
package com.naver.prismplayer.ui

import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.Observable

class ObservableValue<T>(defaultValue: T, takeCurrentValue: Boolean = true)
    : Observable<T>(defaultValue, takeCurrentValue) {
    companion object {
        fun <T> create(defaultValue: T, takeCurrentValue: Boolean = true): ObservableValue<T> {
            return ObservableValue(defaultValue, takeCurrentValue)
        }
    }

    override operator fun invoke() = this

    internal var subscriptionObserver: ((Cancelable) -> Unit)? = null

    override fun subscribe(takeCurrentValue: Boolean, onChange: (T) -> Unit): Cancelable {
        val cancelable = super.subscribe(takeCurrentValue, onChange)
        this.subscriptionObserver?.invoke(cancelable)
        return cancelable
    }
}
