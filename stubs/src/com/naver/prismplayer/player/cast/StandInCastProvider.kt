// Stand-in cast provider (no cast system here): devices handed to it count as found while it runs; selecting one connects it.
package com.naver.prismplayer.player.cast

class StandInCastProvider : CastProvider {
    private val devices = LinkedHashMap<String, CastProvider.CastDevice>()
    private var listener: CastProvider.CastEventListener? = null
    private var running = false

    override val onDevices: Map<String, CastProvider.CastDevice> get() = if (running) devices.toMap() else emptyMap()
    override var selected: CastProvider.CastDevice? = null
        private set

    fun add(device: CastProvider.CastDevice) {
        devices[device.id] = device
    }

    override fun select(device: CastProvider.CastDevice?) {
        selected?.selected?.value = false
        selected = device
        device?.selected?.value = true
        listener?.onEvent(device?.let { CastEvent.Connected(it) } ?: CastEvent.Disconnected)
    }

    override fun setCastEventListener(listener: CastProvider.CastEventListener?) {
        this.listener = listener
    }

    override fun start() {
        running = true
    }

    override fun stop() {
        running = false
    }
}
