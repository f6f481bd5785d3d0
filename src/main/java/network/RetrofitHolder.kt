package network

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** Keeps one Retrofit, made by createRetrofit() on first use and again after refresh(). */
abstract class RetrofitHolder {
    private var retrofit: Retrofit? = null

    abstract fun createRetrofit(): Retrofit

    open fun refresh() {
        retrofit = null
    }

    fun getRetrofit(): Retrofit = retrofit ?: createRetrofit().also { retrofit = it }

    companion object {
        /** A Retrofit whose calls may return RxJava 2 types. */
        fun buildRetrofit(baseUrl: String, okHttpClient: okhttp3.OkHttpClient, converterFactory: Converter.Factory): Retrofit =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
