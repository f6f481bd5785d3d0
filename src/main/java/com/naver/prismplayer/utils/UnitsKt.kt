package com.naver.prismplayer.utils

fun Double.toBps(): Int = (this * 1000).toInt()

fun Int.toKbps(): Double = this / 1000.0

val Int.kilobits: Int get() = this / 1000
