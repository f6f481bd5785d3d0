package apibase

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Holds one Retrofit built by createRetrofit() on first use; initialize() drops it so the next use builds it again.
 */
abstract class ApiProviderBase {
    private var retrofit: Retrofit? = null

    abstract fun createRetrofit(): Retrofit

    open fun initialize() {
        retrofit = null
    }

    fun getRetrofit(): Retrofit = retrofit ?: createRetrofit().also { retrofit = it }

    companion object {
        fun create(baseUrl: String, client: OkHttpClient, factory: Converter.Factory): Retrofit =
            Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }
}
