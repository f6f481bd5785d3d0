package com.naver.prismplayer.videoadvertise

/** An event of ad playback. */
class AdEvent(val type: AdEventType) {
    enum class AdEventType {
        LOADED, COMPLETED, SKIPPED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, SHOW_AD_BREAK_NOTICE, HIDE_AD_BREAK_NOTICE
    }
}
