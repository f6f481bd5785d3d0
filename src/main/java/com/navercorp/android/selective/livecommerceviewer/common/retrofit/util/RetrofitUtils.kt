package com.navercorp.android.selective.livecommerceviewer.common.retrofit.util

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerUserAgentFinder
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** OkHttp clients of the viewer's APIs. */
object RetrofitUtils : RequestHeaderModifier {
    private const val TIMEOUT_SECONDS = 10L

    /**
     * Each request carries the app user agent and referer; withLoginCookie adds the host's login
     * cookie, withSlCtx the external-link tracking context (sl_ctx cookie and X-SL-CTX header);
     * an outside service's user token, once the host set one, goes along as the web pages get it.
     */
    fun createOkHttpClient(withLoginCookie: Boolean, referer: String, withSlCtx: Boolean): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                    .header("User-Agent", ShoppingLiveViewerUserAgentFinder.appUserAgent)
                    .header("Referer", referer)
                val cookie = ShoppingLiveViewerSdkConfigsManager.naverLoginCookie
                if (withLoginCookie && !cookie.isNullOrEmpty()) builder.header("Cookie", cookie)
                if (withSlCtx) builder.addSlCtxHeader()
                ShoppingLiveViewerExternalTokenManager.accessToken?.takeIf { it.isNotEmpty() }?.let { builder.header("X-EXTERNAL-USER-ACCESS-TOKEN", it) }
                chain.proceed(if (withSlCtx) buildRequest(builder) else builder.build())
            }
            .addInterceptor(NoContentResponseInterceptor())
            .build()
}
