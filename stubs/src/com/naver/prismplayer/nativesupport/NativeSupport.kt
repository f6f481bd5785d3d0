// Stand-in for the player's native key store (libnativesupport, not served): key n is the system property prismplayer.key.n.
package com.naver.prismplayer.nativesupport

import android.content.Context

object NativeSupport {
    /** The value set for key [index], or "" when none is set. */
    @JvmStatic
    fun getKey(context: Context, index: Int): String = System.getProperty("prismplayer.key.$index", "")
}
