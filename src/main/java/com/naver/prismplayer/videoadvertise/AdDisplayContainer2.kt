/*
 * Defines a host for ad display: the ViewGroup ads render into, a readiness flag, a settable size
 * and registration of a click listener.
 */
package com.naver.prismplayer.videoadvertise

import android.view.ViewGroup

interface AdDisplayContainer2 {

    interface ClickListener {
        fun onClick()
    }

    val container: ViewGroup

    fun setContainer(container: ViewGroup)

    val isReady: Boolean

    val width: Int

    val height: Int

    fun setSize(width: Int, height: Int)

    fun setClickListener(clickListener: ClickListener)

    fun removeClickListener(clickListenaer: ClickListener)
}
