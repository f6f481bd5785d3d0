package com.naver.prismplayer.logger

import android.util.Log
import com.naver.prismplayer.player.Player2

/** An error report of a player; building it logs it and sends it to NELO (under its abbreviation as error code). */
class ErrorLog(val player: Player2, val abbreviation: String, val message: String, val tag: String) {
    init {
        Log.e(tag, "[$abbreviation] $message")
        NeloLogger2.logError(abbreviation, tag, message)
    }
}
