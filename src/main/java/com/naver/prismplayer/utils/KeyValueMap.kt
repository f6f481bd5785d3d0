/*
 * Declares a generic key-value store contract; putAll copies another map's entries into this one
 * through set, one pair at a time.
 */
package com.naver.prismplayer.utils

/**
 * Tagging map collection 설명용 interface
 *
 */
interface KeyValueMap<K, V> {
    fun putAll(map: KeyValueMap<K, V>) {
        map.entries.forEach { (key, value) ->
            this[key] = value
        }
    }

    fun clear()
    operator fun get(key: K): V?
    val entries: List<Pair<K, V>>
    operator fun set(key: K, value: V?)
}
