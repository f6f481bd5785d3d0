/*
 * Retrofit service with one GET call whose full URL comes from the caller. It emits the raw
 * response body as a single value.
 */
package com.navercorp.android.selective.livecommerceviewer.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface ShoppingLiveViewerApi {
    @GET
    fun getFile(@Url fileUrl: String): Single<ResponseBody>
}
