/*
 * Reference-counts scan requests from callers and passes start and stop on to every registered
 * CastProvider, while the enabled flag can pause scanning without losing that count. start()
 * raises requestCount and stop() lowers it, and scanning runs only while enabled, the count is
 * positive and running is false. When a scan starts, each provider gets a CastEventForwarder that
 * relays its events to the shared eventListeners set, and stopScan removes it again. Device and
 * selection queries are built on each call from the providers' onDevices and selected state.
 */
package com.naver.prismplayer.player.cast

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Cast 관련해서 공통 진입점을 제공하고 [castProviders]를 관리하는 클래스
 *
 */
object CastManager {
    private const val logTag = "CastOn"

    /**
     * Number of start() calls not yet matched by a stop(), which stop() keeps from going below
     * zero.
     */
    private val requestCount = AtomicInteger(0)
    /**
     * Stops providers from being started or stopped twice when several callers request a scan.
     */
    private val running: AtomicBoolean = AtomicBoolean(false)

    private val castProviders = CopyOnWriteArraySet<CastProvider>()
    private val eventListeners = CopyOnWriteArraySet<CastProvider.CastEventListener>()

    /**
     * CAST 주변 기기를 검색할지 여부
     */
    var enabled : Boolean = true
        @Synchronized get
        /**
         * Disabling stops the scan but keeps requestCount, so enabling again restarts the scan
         * only if some caller still holds a request.
         */
        @Synchronized set(enabled) {
            if (enabled == field) {
                return
            }
            field = enabled
            if (enabled) {
                if (requestCount.get() > 0) {
                    startScan()
                }
            } else {
                stopScan()
            }
        }

    /**
     * 검색된 장치 리스트
     */
    @JvmStatic
    val onDevices: List<CastProvider.CastDevice>?
        get() = onProviders?.map { it.onDevices.values }?.flatten()

    @JvmStatic
    val onProviders: List<CastProvider>?
        get() = castProviders.filter { !it.onDevices.isEmpty() }

    /**
     * Cast 장치에 연결되었는지 여부
     */
    @JvmStatic
    val isSelected: Boolean
        get() = selectedDevice != null

    @JvmStatic
    val selectedDevice: CastProvider.CastDevice?
        get() = selectedProvider?.selected

    /**
     * If more than one provider reports a selection, only the first one in set order is returned.
     */
    @JvmStatic
    val selectedProvider: CastProvider?
        get() = castProviders.firstOrNull { it.selected != null }

    @JvmStatic
    fun registerProviderFactories(vararg castProviderFactory: CastProvider.CastProviderFactory) {
        castProviderFactory.forEach { factory -> addProvider(factory.create()) }
    }

    @JvmStatic
    fun registerProviders(vararg castProvider: CastProvider) {
        addProviders(*castProvider)
    }

    private fun addProviders(vararg castProvider: CastProvider) {
        castProviders.addAll(castProvider)
    }

    private fun addProvider(castProvider: CastProvider) {
        castProviders.add(castProvider)
    }

    private fun removeProvider(castProvider: CastProvider) {
        castProviders.remove(castProvider)
    }

    private fun notifyListeners(event: CastEvent) {
        eventListeners.forEach{ listener -> listener.onEvent(event) }
    }

    @JvmStatic
    fun addEventListener(castEventListener: CastProvider.CastEventListener) {
        this.eventListeners.add(castEventListener)
    }

    @JvmStatic
    fun removeEventListener(castEventListener: CastProvider.CastEventListener) {
        this.eventListeners.remove(castEventListener)
    }


    /**
     * 지정된 장치에 연결한다
     *
     * @param device null인 경우 연결된 장치의 연결을 해제한다
     */
    @JvmStatic
    @Synchronized
    fun selectDevice(device: CastProvider.CastDevice?) {
        if (device == null) {
            selectedProvider?.select(null)
        } else {
            // The device goes to the first provider whose onDevices map holds its id, and if no
            // provider holds it the call does nothing.
            onProviders?.firstOrNull {
                it.onDevices[device.id] != null
            }?.select(device)
        }
    }

    @JvmStatic
    fun isCastSupported(player: Player2?) : Boolean {
        // Both the player's device and the selected cast device must report supportStreamCast
        // true, and a null at any step gives false.
        return  player?.device?.supportStreamCast?.value == true
                && selectedDevice?.supportStreamCast?.value == true
    }

    /**
     * 카스트 장치 검색을 시작한다
     */
    @JvmStatic
    @Synchronized
    fun start() {
        Logger2.e(logTag, "start:")
        requestCount.incrementAndGet()
        // For example, two start() calls give a count of 2, and the second startScan returns early
        // because running is already true.
        if (requestCount.get() > 0) {
            startScan()
        }
    }

    private fun startScan() {
        if (!enabled) {
            return
        }
        if (requestCount.get() == 0) {
            return
        }
        if (running.get()) {
            return
        }
        running.set(true)
        Logger2.e(logTag, "startScan:")
        castProviders.forEach {
            // Each scan installs a new forwarder, and all of them relay to the same listener set.
            it.setCastEventListener(CastEventForwarder())
            it.start()
        }
    }

    /**
     * 카스트 장치 검색을 멈춘다
     */
    @JvmStatic
    @Synchronized
    fun stop() {
        Logger2.e(logTag, "stop:")
        // Extra stop() calls at zero leave the count at zero, so start, stop, stop stops the scan
        // once.
        if (requestCount.get() > 0) {
            requestCount.decrementAndGet()
        }
        if (requestCount.get() == 0) {
            stopScan()
        }
    }

    private fun stopScan() {
        if (!running.get()) {
            return
        }
        running.set(false)
        Logger2.e(logTag, "stopScan:")
        castProviders.forEach {
            // The forwarder is removed before the provider is stopped.
            it.setCastEventListener(null)
            it.stop()
        }
    }

    private class CastEventForwarder : CastProvider.CastEventListener {
        override fun onEvent(castEvent: CastEvent) {
            notifyListeners(castEvent)
        }
    }
}
