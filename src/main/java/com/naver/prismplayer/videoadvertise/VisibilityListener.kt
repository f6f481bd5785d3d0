/*
 * Callback that receives a Boolean each time visibility changes.
 */
package com.naver.prismplayer.videoadvertise

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
