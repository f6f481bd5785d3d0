/*
 * Reports a recovered error on an event as a PrismPlayerException, the form the errorRecovery call
 * takes.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.PrismPlayerException.Companion.toPrismPlayerException

internal class ErrorRecoverySetter(private val throwable: Throwable) {



    /**
     * A PrismPlayerException goes through as is; any other Throwable is converted with
     * toPrismPlayerException first.
     */
    fun reportErrorRecovery(event: Event) {
        event.errorRecovery(
            if (throwable is PrismPlayerException) throwable else throwable.toPrismPlayerException()
        )
    }
}
