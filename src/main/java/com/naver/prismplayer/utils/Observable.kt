package com.naver.prismplayer.utils

import java.util.concurrent.CopyOnWriteArraySet

/** A value that tells its subscribers each change. */
open class Observable<T>(defaultValue: T, private val takeCurrentValue: Boolean) {
    private val observers = CopyOnWriteArraySet<(T) -> Unit>()
    private var hasValue = false

    var value: T = defaultValue
        set(value) {
            hasValue = true
            if (field == value) return
            field = value
            observers.forEach { it(value) }
        }

    val currentValue: T get() = value

    fun get(): T = value

    fun set(value: T) {
        this.value = value
    }

    fun hasValue() = hasValue

    open operator fun invoke() = this

    fun observe(onChange: (T) -> Unit) = subscribe(onChange = onChange)

    open fun subscribe(takeCurrentValue: Boolean = this.takeCurrentValue, onChange: (T) -> Unit): Cancelable {
        observers += onChange
        if (takeCurrentValue) onChange(value)
        return object : Cancelable {
            override fun cancel() {
                observers -= onChange
            }
        }
    }

}

fun <T> Observable<T>.subscribe(onChange: (T) -> Unit): Cancelable = subscribe(onChange = onChange)

fun <T> Observable<T>.observe(onChange: (T) -> Unit): Cancelable = subscribe(onChange = onChange)
