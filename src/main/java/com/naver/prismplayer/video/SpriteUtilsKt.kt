/*
 * Adds a bit-flag overlap test on Int, plus a sprite-list replace that stores deep copies.
 */
package com.naver.prismplayer.video

fun Int.hasFlag(flag: Int): Boolean {
    return this.bitsOverlap(flag)
}

fun MutableList<VideoSpriteHost.GlVideoSprite>.overwrite(glVideoSprites: List<VideoSpriteHost.GlVideoSprite>) {
    this.clear()
    this.addAll(glVideoSprites.map { it.deepCopy() })
}

private fun Int.bitsOverlap(flag: Int) = (this and flag) > 0
