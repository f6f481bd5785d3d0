package com.naver.prismplayer.player

interface ErrorHandler : Player3 {
    /**
     * reports the error, notifies the listener and moves the player back to IDLE
     */
    fun onError(throwable: Throwable) {
        notifyError(throwable)
        // The listener sees the error event before the state moves to IDLE.
        listener?.invoke(PlayerEvent2.ErrorEvent(throwable))
        state = Player3.PlayerState.IDLE
    }
}
