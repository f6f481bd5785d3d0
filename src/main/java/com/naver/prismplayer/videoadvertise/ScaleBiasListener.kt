/*
 * Callback that is handed a new scale bias as a Float.
 */
package com.naver.prismplayer.videoadvertise

interface ScaleBiasListener {
    fun onScaleBiasChanged(scaleBias: Float)
}
