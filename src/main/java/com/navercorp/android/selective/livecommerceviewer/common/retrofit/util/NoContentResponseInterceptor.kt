/*
 * Rewrites successful responses whose code is 204 or 205 to 200, copying everything else from the
 * original; failed and other successful responses are returned as received.
 */
package com.navercorp.android.selective.livecommerceviewer.common.retrofit.util

import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 성공 응답의 상태 코드가 204 No Content, 205 Reset Content 인 경우 200 으로 바꿔서 반환한다.
 */
class NoContentResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        if (!originalResponse.isSuccessful) {
            return originalResponse
        }

        if (!noContentHttpStatusCodes.contains(originalResponse.code)) {
            return originalResponse
        }

        // newBuilder keeps the headers, body and request, so only the code changes.
        return originalResponse
            .newBuilder()
            .code(HttpURLConnection.HTTP_OK)
            .build()
    }
}
