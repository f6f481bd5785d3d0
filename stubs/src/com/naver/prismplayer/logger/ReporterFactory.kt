// Stand-in for the player's NELO key maker (hidden in the native library): the key is the system property prismplayer.nelo.key.
package com.naver.prismplayer.logger

import android.content.Context
import com.naver.prismplayer.player.Player2

object ReporterFactory {
    /** Throws when no key is set, so no NELO logger is made. */
    @JvmStatic
    fun createKey(player: Player2?, context: Context): String =
        System.getProperty("prismplayer.nelo.key") ?: throw IllegalStateException("no NELO key set")
}
