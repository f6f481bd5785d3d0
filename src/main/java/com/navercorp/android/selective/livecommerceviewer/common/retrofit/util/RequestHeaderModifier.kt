/*
 * Supplies a default buildRequest that implementers call with a prepared builder. It consults
 * AgreementTracker: before agreement, it puts the tracked sl_ctx value first in the Cookie header;
 * after agreement, it discards any stored track result and sends the request unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.common.retrofit.util

import android.text.TextUtils
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import okhttp3.Request

interface RequestHeaderModifier {
    /**
     * 동의된 상태면 저장된 추적 결과를 지우고 요청을 그대로 반환한다.
     * 그렇지 않고 sl_ctx 값이 있으면 기존 Cookie 헤더 앞에 sl_ctx 쿠키를 추가한다.
     */
    fun buildRequest(newRequestBuilder: Request.Builder): Request {
        val builtRequest = newRequestBuilder.build()
        val trackResult = AgreementTracker.getExternalLinkTrackResult()
        // A missing track result or a null slCtx becomes an empty string, which skips the cookie.
        val slCtxValue = trackResult?.slCtx ?: ""

        if (AgreementTracker.isAgreed()) {
            if (AgreementTracker.hasTrackResult()) {
                // Once cleared, later calls find no stored result.
                AgreementTracker.clearTrackResult()
            }

            return builtRequest
        } else {
            if (slCtxValue.isNotEmpty()) {
                val slCtxCookie = "sl_ctx=${slCtxValue}"
                val existingCookie = builtRequest.headers["Cookie"]
                val cookieList = arrayListOf(slCtxCookie)

                if (existingCookie != null) {
                    // For example, an existing Cookie of a=1 becomes sl_ctx=v; a=1.
                    cookieList.addAll(existingCookie.split(";"))
                }

                val newCookie = TextUtils.join("; ", cookieList)
                return builtRequest
                    .newBuilder()
                    .headers(builtRequest.headers.newBuilder().set("Cookie", newCookie).build())
                    .build()
            }

            return builtRequest
        }
    }
}
