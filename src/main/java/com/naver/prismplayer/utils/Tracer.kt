package com.naver.prismplayer.utils

import android.os.SystemClock
import com.naver.prismplayer.logger.Logger2
import java.util.concurrent.ConcurrentHashMap

/** Times named sections of the player's work and logs each one's length; a section may end on another thread. */
class Tracer private constructor() {
    private val started = ConcurrentHashMap<String, Long>()

    fun begin(name: String) {
        started[name] = SystemClock.elapsedRealtime()
    }

    fun end(name: String) {
        started.remove(name)?.let { Logger2.debug("Tracer", "$name: ${SystemClock.elapsedRealtime() - it} ms") }
    }

    /** Logs that [name] happened, with no length. */
    fun trace(name: String) = Logger2.debug("Tracer", name)

    companion object {
        private val instance = Tracer()

        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun getInstance() = instance
    }
}
