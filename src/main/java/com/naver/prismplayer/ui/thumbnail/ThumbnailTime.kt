package com.naver.prismplayer.ui.thumbnail

import java.util.concurrent.TimeUnit

/**
 * milli 초를 정수로 변환
 */
private fun Long.toSeconds(): Int =
    TimeUnit.MILLISECONDS.toSeconds(this).toInt()
