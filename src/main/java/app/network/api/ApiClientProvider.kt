/*
 * Supplies Retrofit service interfaces for the live-commerce viewer. createRetrofit builds a
 * client from the endpoint base URL, an OkHttp client from RetrofitUtils and a Gson converter. The
 * three get*Api methods each ask the base class's getRetrofit() for an instance and create the
 * requested interface from it. getApi, api and liveApiClient only forward to the sandbox or
 * short-clip getters.
 */
package app.network.api

import apibase.ApiProviderBase
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.api.sandbox.ShoppingLiveViewerSandBoxApi
import com.navercorp.android.selective.livecommerceviewer.api.sandbox.ShoppingLiveViewerSolutionSandBoxApi
import com.navercorp.android.selective.livecommerceviewer.common.retrofit.util.RetrofitUtils
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShoppingLiveViewerShortClipApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * live-commerce-viewer 모듈의 retrofit api 제공 클래스.
 */
object ApiClientProvider : ApiProviderBase() {
    /**
     * Gson handles JSON bodies; the two boolean flags and the string go straight to
     * RetrofitUtils.createOkHttpClient, which decides what they mean.
     */
    override fun createRetrofit(): Retrofit {
        return ApiProviderBase.create(
            ApiEndpoints.getBaseUrl(),
            RetrofitUtils.createOkHttpClient(
                true,
                "https://shoppinglive.naver.com/android",
                true
            ),
            GsonConverterFactory.create()
        )
    }

    /**
     * The base class setup runs before the Retrofit instance is built.
     */
    override fun initialize() {
        super.initialize()
        createRetrofit()
    }

    /**
     * Retrofit.create returns a new proxy on each call, so callers that keep the result avoid
     * creating it again.
     */
    fun getSandBoxApi(): ShoppingLiveViewerSandBoxApi {
        return getRetrofit().create(ShoppingLiveViewerSandBoxApi::class.java)
    }

    fun getSolutionSandBoxApi(): ShoppingLiveViewerSolutionSandBoxApi {
        return getRetrofit().create(ShoppingLiveViewerSolutionSandBoxApi::class.java)
    }

    fun getShortClipApi(): ShoppingLiveViewerShortClipApi {
        return getRetrofit().create(ShoppingLiveViewerShortClipApi::class.java)
    }

    /**
     * Alias that returns the same sandbox service type as getSandBoxApi.
     */
    fun getApi(): ShoppingLiveViewerSandBoxApi = getSandBoxApi()

    /**
     * Alias for getShortClipApi.
     */
    fun api(): ShoppingLiveViewerShortClipApi = getShortClipApi()

    /** Live session calls (session-io handshake) go to the same API server. */
    val liveApiClient: ShoppingLiveViewerSandBoxApi
        get() = getSandBoxApi()
}
