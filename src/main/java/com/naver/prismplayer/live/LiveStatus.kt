package com.naver.prismplayer.live

/** Broadcast state of a live. */
enum class LiveStatus { BOOKED, STARTED, STOPPED, ENDED }
