package com.naver.prismplayer.ui.component.advertise

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.naver.prismplayer.ui.ObservableValue

enum class BannerState { NONE, OPENED }

/** Opens the banner of [state] now and closes it after [displayTimeMs] of showing; [pause] holds the time left. */
class DisplayTimer(private val state: ObservableValue<BannerState>, displayTimeMs: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private val close = Runnable { state.set(BannerState.NONE) }
    private var remainingMs = displayTimeMs
    private val startedAt = SystemClock.uptimeMillis()

    init {
        state.set(BannerState.OPENED)
        handler.postDelayed(close, remainingMs)
    }

    fun pause() {
        handler.removeCallbacks(close)
        remainingMs -= SystemClock.uptimeMillis() - startedAt
    }

    fun stop() = handler.removeCallbacks(close)
}
