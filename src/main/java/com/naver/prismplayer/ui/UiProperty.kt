package com.naver.prismplayer.ui

/**
 * Emits the pair whenever either side changes, pairing the new value with the other side's current
 * value.
 */
fun <T, R> ObservableValue<T>.combineSubscribe(property: ObservableValue<R>, onChange: (p: Pair<T, R>) -> Unit) {
    subscribe { value ->
        onChange(Pair(value, property.value))
    }
    property.subscribe { nextValue ->
        onChange(Pair(value, nextValue))
    }
}

// Reports the values of all properties whenever any of them changes; a property without a value contributes null.
fun combineSubscribeAll(vararg properties: ObservableValue<out Any>, onChange: (List<Any?>) -> Unit) {
    properties.forEach { property ->
        property.subscribe {
            // Any single change rebuilds the whole list, in argument order.
            onChange(properties.map { if (it.hasValue()) it.value else null })
        }
    }
}

@JvmName("combineSubscribeOf")
fun <T, R> combineSubscribe(first: ObservableValue<T>, second: ObservableValue<R>, onChange: (p: Pair<T, R>) -> Unit) = first.combineSubscribe(second, onChange)
