package com.naver.prismplayer.player

/** A player that hosts a second engine: playback is delegated to it, or it helps the main one. */
interface HostPlayer {
    enum class Mode { DELEGATE, HELPER }
}
