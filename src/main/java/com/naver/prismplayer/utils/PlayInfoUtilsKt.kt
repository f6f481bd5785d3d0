package com.naver.prismplayer.utils

/** A play-info video without its own source is played through its DRM block. */
fun String?.isSecure(): Boolean = isNullOrEmpty()

fun createStreamId(groupIndex: Int, index: Int, resolution: Int): String = "video_${groupIndex}_${index}_$resolution"

fun safeToInt(value: Double): Int = if (value.isNaN()) 0 else value.toInt()
