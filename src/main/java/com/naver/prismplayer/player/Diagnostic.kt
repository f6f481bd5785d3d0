package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.PlayerCacheStore

class Diagnostic(private val context: Context) {
    fun context(): Context = context

    fun security() = Security(context)

    class Security(private val context: Context) {
        /** The install's cache key, kept in the player's preferences. */
        fun secretKey(): ByteArray = PlayerCacheStore(context).cacheSecretKey
    }
}
