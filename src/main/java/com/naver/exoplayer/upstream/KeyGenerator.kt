package com.naver.exoplayer.upstream

/** Makes the key of a [K], e.g. the cache key of a URI. */
fun interface KeyGenerator<K, V> {
    fun generateKey(from: K): V
}
