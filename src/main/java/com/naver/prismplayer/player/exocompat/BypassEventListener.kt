package com.naver.prismplayer.player.exocompat

/** Listener of the render events of the bypass Dolby Vision renderer (an optional extension). */
interface BypassEventListener
