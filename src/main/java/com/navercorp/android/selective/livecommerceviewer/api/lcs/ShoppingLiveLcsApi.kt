package com.navercorp.android.selective.livecommerceviewer.api.lcs

import io.reactivex.Flowable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit calls that hit an LCS URL and ignore the response body.
 */
interface ShoppingLiveLcsApi {
    /**
     * The message asks callers to use requestLcs below instead.
     */
    @Deprecated(message = "아래 메서드 사용해주세요")
    @GET
    fun requestLce(@Url url: String): Flowable<Unit>

    /**
     * Response<Unit> lets the caller check the HTTP status even though no body is read.
     */
    @GET
    suspend fun requestLcs(@Url url: String): Response<Unit>
}
