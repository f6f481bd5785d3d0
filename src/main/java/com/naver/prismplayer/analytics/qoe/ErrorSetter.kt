/*
 * Hands the PrismPlayerException given at construction to the event's error call.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PrismPlayerException

internal class ErrorSetter(private val error: PrismPlayerException) {



    fun setError(event: Event) {
        event.error(error)

    }
}
