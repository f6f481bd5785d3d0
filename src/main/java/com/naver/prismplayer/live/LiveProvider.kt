/*
 * Defines the contract for live status sources. Observers subscribe for status and error
 * callbacks, and the owner drives start, pause and stop. Side requests such as binding a player or
 * choosing a quality go through the string-keyed command method, which does nothing unless it is
 * overridden.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media as Media2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.Cancelable

interface LiveProvider {
    interface Observer {
        fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?)
        fun onError(e: Throwable)
    }

    fun subscribe(observer: Observer): Cancelable

    /************************************************************************
     *
     * LIFECYCLE
     *
     ************************************************************************/

    fun start(media: Media2)

    fun stop(playbackFinished: Boolean = false)

    /**
     * Gets paused value.
     *
     * @return the value
     */
    var paused: Boolean

    /************************************************************************
     *
     * PUBLIC
     *
     ************************************************************************/

    fun update()

    /************************************************************************
     *
     * COMMAND
     *
     ************************************************************************/

    fun command(action: String, argument: Any? = null) {
    }

    /************************************************************************
     *
     * Constants
     *
     ************************************************************************/
    companion object {
        const val ACTION_BIND_PLAYER = "ACTION_BIND_PLAYER"
        const val ACTION_SET_QUALITY = "ACTION_SET_QUALITY"
        /**
         * This value is in milliseconds, and LiveCloudProvider uses it as its default polling
         * interval.
         */
        const val API_POLLING_TIMEOUT_MILLIS = 5000
    }
}

/**
 * Sends the same string as ACTION_BIND_PLAYER, so a provider that keeps the default no-op command
 * simply ignores it.
 */
fun LiveProvider.bindPlayer(player: Player2) {
    command("ACTION_BIND_PLAYER", player)
}

fun LiveProvider.setQuality(quality: String) {
    command("ACTION_SET_QUALITY", quality)
}
