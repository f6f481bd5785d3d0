/*
 * Wraps a Player3 in DurationLimitedSource, defaulting to the single-value range 120000..120000.
 */
package com.naver.prismplayer.player

private fun Player3.withDurationRange(durationRange: LongRange = 120000.toLong()..120000.toLong()): Player3 {
    return DurationLimitedSource(this, durationRange)
}
