package com.naver.prismplayer.videoadvertise

/** An ad of a content: its [type], when it shows ([duration] ms into playback) and for how long ([displayTime] ms). */
class AdMeta(val type: String?, val duration: Long, val displayTime: Long? = null)

enum class AdType {
    TEXT, VIDEO;

    companion object {
        fun of(type: String?): AdType? = values().firstOrNull { it.name.equals(type, ignoreCase = true) }
    }
}
