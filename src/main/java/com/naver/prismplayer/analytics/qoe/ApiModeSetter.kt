/*
 * Zeroes the event's media time, then calls liveApi(true) when live, otherwise playApi(true).
 */
package com.naver.prismplayer.analytics.qoe

internal class ApiModeSetter(private val live: Boolean) {


    fun setApiMode(event: Event) {
        event.setMediaTime(0)
        if (live) event.liveApi(true) else event.playApi(true)
    }
}
