package com.naver.prismplayer

import com.naver.prismplayer.player.Player2

/** Per-media setup hooks the player calls. */
interface PlayerListener {
    fun setupMedia(player: Player2, media: Media2)
    fun release(player: Player2)
    fun getLoader(player: Player2, source: MediaSource): MediaLoader?
}
