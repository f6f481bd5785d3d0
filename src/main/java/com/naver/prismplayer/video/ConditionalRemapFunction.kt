package com.naver.prismplayer.video

/**
 * Implements (Float) -> Float so the remap can be passed wherever a float mapping function is
 * expected.
 */
internal class ConditionalRemapFunction(private val signedRange: Boolean) : (Float) -> Float {
    override fun invoke(p1: Float): Float {
        return remap(p1)
    }

    // Maps [0, 1] onto [-1, 1] when signedRange is set, otherwise passes the value through
    fun remap(t: Float): Float {
        // With signedRange set, 0 gives -1, 0.5 gives 0 and 1 gives 1.
        return if (signedRange) t * 2 - 1 else t
    }
}
