package com.naver.prismplayer.player.cast

import com.naver.prismplayer.utils.Observable

/** A source of cast devices (a cast system): finds them while started and connects to the selected one. */
interface CastProvider {
    /** Devices found, by id. */
    val onDevices: Map<String, CastDevice>
    val selected: CastDevice?

    fun select(device: CastDevice?)
    fun setCastEventListener(listener: CastEventListener?)
    fun start()
    fun stop()

    open class CastDevice(val id: String, val name: String?, supportStreamCast: Boolean) {
        val selected = Observable(false, true)
        val supportStreamCast = Observable(supportStreamCast, true)
    }

    fun interface CastEventListener {
        fun onEvent(castEvent: CastEvent)
    }

    fun interface CastProviderFactory {
        fun create(): CastProvider
    }
}
