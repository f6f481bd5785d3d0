/*
 * The view hands each touch to a GestureDetector, whose taps go to a listener list fetched fresh
 * on each callback, so it follows what is bound now.
 */
package com.naver.prismplayer.ui.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** Turns the touches of a player view into gestures for its [listeners]. */
class GestureController(context: Context, private val listeners: () -> List<GestureListener>) {
    interface GestureListener {
        fun onSingleTapConfirmed(event: MotionEvent): Boolean = false
        fun onDoubleTap(event: MotionEvent): Boolean = false
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down lets the view receive the rest of the gesture.
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent) = listeners().any { it.onSingleTapConfirmed(e) }
        override fun onDoubleTap(e: MotionEvent) = listeners().any { it.onDoubleTap(e) }
    })

    fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event)
}
