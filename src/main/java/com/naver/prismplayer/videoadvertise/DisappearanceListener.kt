/*
 * Callback that receives a Boolean each time the disappearance state changes.
 */
package com.naver.prismplayer.videoadvertise

interface DisappearanceListener {
    fun onDisappearanceChanged(disappearance: Boolean)
}
