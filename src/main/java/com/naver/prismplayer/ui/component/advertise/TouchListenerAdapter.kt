/*
 * Adapts a Kotlin lambda to View.OnTouchListener, returning the lambda's result as the consumed
 * flag.
 */
package com.naver.prismplayer.ui.component.advertise

import android.view.MotionEvent
import android.view.View

internal class TouchListenerAdapter(private val handler: (View, MotionEvent) -> Boolean) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = handler(v, event)
}
