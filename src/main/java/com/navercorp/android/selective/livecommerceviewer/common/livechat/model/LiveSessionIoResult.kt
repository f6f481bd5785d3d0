package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** Where the live's socket session is served. */
data class LiveSessionIoResult(val url: String? = null, val sessionId: String? = null)
