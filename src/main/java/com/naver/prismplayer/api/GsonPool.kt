/*
 * Keeps a shared pool of configured Gson instances so callers can borrow one instead of building a
 * new one each time. acquire hands out a pooled instance or builds one with the LiveStatus and Uri
 * adapters. release puts an instance back, and withGson wraps the borrow, use and return cycle;
 * all list access happens while holding lock.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.naver.prismplayer.api.serializer.EnumSerializer
import com.naver.prismplayer.api.serializer.UriSerializer
import com.naver.prismplayer.live.LiveStatus
import java.util.LinkedList

/**
 * Pool of reusable [Gson] instances configured with the player's type adapters.
 */
object GsonPool {

    private val lock = Any()
    private val pool = LinkedList<Gson>()

    fun acquire(): Gson = synchronized(lock) {
        with(pool) {
            // The pool grows lazily: a new Gson is only built when none is free, so the number
            // built follows the largest number borrowed at once.
            if (isEmpty()) {
                GsonBuilder()
                    .registerTypeAdapter(
                        LiveStatus::class.java,
                        EnumSerializer(LiveStatus::class.java)
                    )
                    .registerTypeAdapter(
                        Uri::class.java, UriSerializer()
                    )
                    .create()
            } else {
                removeFirst()
            }
        }
    }

    fun release(gson: Gson) {
        synchronized(lock) {
            pool.add(gson)
        }
    }

    /**
     * The borrowed instance goes back to the pool once block has produced its result, and that
     * result is returned unchanged.
     */
    inline fun <R> withGson(block: Gson.() -> R) = acquire().run {
        block().apply {
            release(this@run)
        }
    }

}
