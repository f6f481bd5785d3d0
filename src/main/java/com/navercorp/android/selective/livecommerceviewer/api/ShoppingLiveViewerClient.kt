package com.navercorp.android.selective.livecommerceviewer.api

import com.navercorp.android.selective.livecommerceviewer.common.retrofit.util.RetrofitUtils as OkHttpClientFactory
import network.RetrofitHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Retrofit holder for the viewer server. Its base URL comes from ApiEndpoints, its
 * OkHttp client from RetrofitUtils, and Gson converts responses.
 */
object ShoppingLiveViewerClient : RetrofitHolder() {
    override fun createRetrofit(): Retrofit {
        val baseUrl = ApiEndpoints.getViewerServerUrl()
        // The two booleans and the URL string are passed straight to RetrofitUtils, which decides
        // what they mean.
        val okHttpClient = OkHttpClientFactory.createOkHttpClient(true, "https://viewer.example/android", false)
        return RetrofitHolder.buildRetrofit(baseUrl, okHttpClient, GsonConverterFactory.create())
    }

    override fun refresh() {
        super.refresh()
        createRetrofit()
    }

    /**
     * Each call builds a new service proxy from the Retrofit that getRetrofit() returns.
     */
    fun createApi(): ShoppingLiveViewerApi {
        return getRetrofit().create(ShoppingLiveViewerApi::class.java)
    }
}
