/*
 * MutableLiveData whose value is never null, with an optional callback run after every set. Reads
 * assert non-null, observers take a plain lambda, and a set from a thread where setValue throws
 * falls back to postValue.
 */
package com.navercorp.android.selective.livecommerceviewer.common.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class NonNullMutableLiveData<T : Any>(
    initValue: T,
    private val actionAfterSet: ((T) -> Unit)? = null
) :
    MutableLiveData<T>(initValue) {

    override fun getValue(): T {
        return super.getValue()!!
    }

    fun observe(owner: LifecycleOwner, body: (T) -> Unit) {
        super.observe(owner, Observer<T> { value: T -> body(value) })
    }

    /**
     * The callback runs with the new value even when it was only posted, so it can fire before
     * observers see that value.
     */
    override fun setValue(value: T) {
        try {
            super.setValue(value)
        } catch (e: Exception) {
            // setValue is rejected off the main thread, so post the value instead
            super.postValue(value)
        }
        actionAfterSet?.invoke(value)
    }

    /**
     * Goes through the overridden setValue, so actionAfterSet already fires once with initValue
     * during construction.
     */
    init {
        value = initValue
    }
}
