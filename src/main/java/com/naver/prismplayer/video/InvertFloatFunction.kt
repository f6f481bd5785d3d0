/*
 * Returns one minus its input, so 0 maps to 1 and 0.25 to 0.75.
 */
package com.naver.prismplayer.video

internal object InvertFloatFunction : (Float) -> Float {
    override fun invoke(p1: Float): Float {
        return invert(p1)
    }

    fun invert(t: Float): Float {
        return 1 - t
    }
}
