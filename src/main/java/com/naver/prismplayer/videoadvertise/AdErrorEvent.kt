package com.naver.prismplayer.videoadvertise

/** An error of ad loading or ad playback. */
class AdErrorEvent(val error: Throwable)
