package com.naver.prismplayer

/** What the audio platform's play count and quality logs carry about the listener: service code, member number, extra headers. */
class AudioAnalytics @JvmOverloads constructor(val svc: String? = null, val mbrNo: String? = null, val headers: Map<String, String>? = null)
