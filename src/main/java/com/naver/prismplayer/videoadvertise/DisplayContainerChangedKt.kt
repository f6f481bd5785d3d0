/*
 * Swaps the display container: it always detaches the current one first, then attaches the new one
 * only when it is non-null.
 */
package com.naver.prismplayer.videoadvertise

fun AdBaseListener.onDisplayContainerChanged(displayContainer: DisplayContainer?) {
    detachDisplayContainer()
    displayContainer?.let {
        attachDisplayContainer(it)
    }
}
