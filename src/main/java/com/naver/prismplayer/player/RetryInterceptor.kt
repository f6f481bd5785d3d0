package com.naver.prismplayer.player

/** Loads the media again every [delay] ms after an error, until the error has lasted [baseRetryDelay] ms. */
class RetryInterceptor(private val delay: Long, private val baseRetryDelay: Long) : RetryPolicy {
    override fun decideRetry(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: PrismPlayer): RetryPolicy.ErrorAction? =
        if (errorStateDurationMs < baseRetryDelay) RetryPolicy.reload(delay) else null
}
