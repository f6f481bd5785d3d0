package com.navercorp.android.selective.livecommerceviewer.api.lcs

import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import network.RetrofitHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Retrofit holder for LCS. It takes its base URL from ApiEndpoints and its client from
 * LcsOkHttpClientFactory, and uses Gson conversion.
 */
object ShoppingLiveLcsClient : RetrofitHolder() {
    override fun createRetrofit(): Retrofit {
        val baseUrl = ApiEndpoints.getLcsBaseUrl()
        val okHttpClient = LcsOkHttpClientFactory.createOkHttpClient()
        return RetrofitHolder.buildRetrofit(baseUrl, okHttpClient, GsonConverterFactory.create())
    }

    override fun refresh() {
        super.refresh()
        createRetrofit()
    }

    /**
     * Builds a new ShoppingLiveLcsApi proxy on each call from the holder's current Retrofit.
     */
    fun createApi(): ShoppingLiveLcsApi {
        return ShoppingLiveLcsClient.getRetrofit().create(ShoppingLiveLcsApi::class.java)
    }
}
