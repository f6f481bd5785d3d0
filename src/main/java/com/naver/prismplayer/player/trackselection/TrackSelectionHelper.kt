package com.naver.prismplayer.player.trackselection

/**
 * Reads a track id the player made for a track it found in the media, "<category>:<source id>".
 * Any other id is a plain track ([CATEGORY_PLAIN]) with no source id.
 */
object TrackSelectionHelper {
    const val CATEGORY_PLAIN = -2

    class Desc(id: String) {
        private val parts = id.split(':', limit = 2).takeIf { it.size == 2 && it[0].toIntOrNull() != null }
        fun source(): String? = parts?.get(1)
        fun category(): Int = parts?.get(0)?.toInt() ?: CATEGORY_PLAIN
    }

    fun desc(id: String) = Desc(id)
}
