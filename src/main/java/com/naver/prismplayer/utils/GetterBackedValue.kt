/*
 * Holds a value behind the instance lock and passes it through getter on every read;
 * getAndSetValue returns the transformed old value but stores the new one untransformed.
 */
package com.naver.prismplayer.utils

class GetterBackedValue<T>(value: T, private val getter: (T) -> T = { it }) {
    private var value: T = value

    @Synchronized
    fun getValue(): T {
        return getter.invoke(value)
    }

    @Synchronized
    fun getAndSetValue(value: T): T {
        val prevValue = getter(this.value)
        this.value = value
        return prevValue
    }

    @Synchronized
    fun setValue(value: T) {
        this.value = value
    }
}
