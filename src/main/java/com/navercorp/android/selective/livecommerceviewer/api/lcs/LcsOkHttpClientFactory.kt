package com.navercorp.android.selective.livecommerceviewer.api.lcs

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerUserAgentFinder
import okhttp3.OkHttpClient

/** OkHttp client of LCS beacons, sent with the LCS user agent. */
object LcsOkHttpClientFactory {
    fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", ShoppingLiveViewerUserAgentFinder.lcsUserAgent).build())
        }
        .build()
}
