/*
 * Converts milliseconds to seconds and clamps negatives to zero, so 1500 gives 1.5.
 */
package com.naver.prismplayer.analytics.audio

internal fun Long.toSeconds(): Double {
    return (this / 1000.0).coerceAtLeast(0.0)
}
