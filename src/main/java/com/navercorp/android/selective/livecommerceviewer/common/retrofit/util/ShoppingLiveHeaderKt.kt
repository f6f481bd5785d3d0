/*
 * Before agreement, adds the tracked sl_ctx value to this builder as an X-SL-CTX header. After
 * agreement, it clears any stored track result instead.
 */
package com.navercorp.android.selective.livecommerceviewer.common.retrofit.util

import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import okhttp3.Request

/**
 * sl_ctx 값이 있으면 X-SL-CTX 헤더로 추가한다.
 */
fun Request.Builder.addSlCtxHeader() {
    val trackResult = AgreementTracker.getExternalLinkTrackResult()
    val slCtxValue = trackResult?.slCtx ?: ""

    if (AgreementTracker.isAgreed()) {
        if (AgreementTracker.hasTrackResult()) {
            AgreementTracker.clearTrackResult()
        }
    } else {
        // Unlike the cookie path, this also skips values made only of whitespace.
        if (slCtxValue.isNotBlank()) {
            this.addHeader("X-SL-CTX", slCtxValue).build()
        }
    }
}
