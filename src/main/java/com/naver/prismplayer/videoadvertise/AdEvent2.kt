package com.naver.prismplayer.videoadvertise

/** The ad info of a media: its ad request's custom params, its extras, and how far (ms) before the log time its ad began. */
data class AdEvent2(
    val customParams: Map<String, Any?> = emptyMap(),
    val extras: Map<String, Any?> = emptyMap(),
    val timeOffset: Long = 0
) {
    fun timeOffset() = timeOffset
}
