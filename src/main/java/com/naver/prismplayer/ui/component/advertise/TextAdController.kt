/*
 * Schedules and displays a text ad. start resets earlier state. For a TEXT ad with a positive
 * duration, it then arms a PlayerAlarm at that duration. When the alarm fires, it builds a
 * DisplayTimer that drives viewState, and it sets loaded to true. stop resets everything, while
 * pause only cancels the alarm and pauses the timer.
 */
package com.naver.prismplayer.ui.component.advertise

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.ObservableValue
import com.naver.prismplayer.utils.PlayerAlarm
import com.naver.prismplayer.videoadvertise.AdMeta
import com.naver.prismplayer.videoadvertise.AdType

class TextAdController(
    val loaded: ObservableValue<Boolean> = ObservableValue.create(false),
    val viewState: ObservableValue<BannerState> = ObservableValue.create(BannerState.NONE),
    var meta: AdMeta? = null
) {

    internal var displayTimeClock: DisplayTimer? = null
    private var playerAlarm: PlayerAlarm? = null

    /**
     * Restores the constructor defaults and halts any pending alarm or running timer, so start can
     * reuse the controller.
     */
    private fun reset() {
        loaded.set(false)
        meta = null
        viewState.set(BannerState.NONE)
        displayTimeClock?.stop()
        playerAlarm?.cancel()
    }

    fun start(player: Player2, adMeta: AdMeta?) {
        reset()
        meta = adMeta
        adMeta?.takeIf {
            it.duration > 0L && AdType.of(it.type) == AdType.TEXT
        }?.apply {
            // Once playback reaches the ad's position, show the text ad for its display time.
            playerAlarm = PlayerAlarm(player, duration) {
                // A null or non-positive displayTime falls back to the default. For example, 0
                // gives 4000 ms, while 2500 stays 2500.
                val displayTime = when (this.displayTime.let { it == null || it <= 0 }) {
                    true -> DEFAULT_DISPLAY_TIME_IN_MS
                    false -> this.displayTime!!
                }
                displayTimeClock = DisplayTimer(viewState, displayTime)
                loaded.set(true)
                playerAlarm?.cancel()
            }
        }
    }

    fun stop() {
        reset()
    }

    fun pause() {
        playerAlarm?.cancel()
        displayTimeClock?.pause()
    }

    companion object {
        const val DEFAULT_DISPLAY_TIME_IN_MS = 4000L
    }
}
