/*
 * Implements KeyValueMap over a private HashMap; entries builds a fresh list of pairs each time it
 * is read.
 */
package com.naver.prismplayer.utils

/**
 * HashMap을 basis로 하는 KeyValueMap implementation
 *
 */
class HashMapBackedMap<K, V> : KeyValueMap<K, V> {
    private val map = HashMap<K, V>()

    override fun clear() {
        map.clear()
    }

    override fun get(key: K): V? {
        return map[key]
    }

    override val entries: List<Pair<K, V>>
        get() = map.entries.map { it.key to it.value }

    override fun set(key: K, value: V?) {
        // A null value removes the key, so null is never stored.
        if (value == null) {
            map.remove(key)
        } else {
            map[key] = value
        }
    }
}
