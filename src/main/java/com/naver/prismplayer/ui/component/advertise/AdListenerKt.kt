package com.naver.prismplayer.ui.component.advertise

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.videoadvertise.AdControlsListener
import java.util.WeakHashMap

private val adListeners = WeakHashMap<Player2, AdControlsListener>()

/** Puts [listener] (or none) in place of the player's previous ad listener. */
fun Player2.setAdListener(listener: AdControlsListener?) {
    adListeners.put(this, listener)?.let { removeEventListener(it) }
    listener?.let { addEventListener(it) }
}
