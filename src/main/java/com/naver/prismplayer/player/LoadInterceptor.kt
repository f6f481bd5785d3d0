package com.naver.prismplayer.player

import com.google.android.exoplayer2.source.BehindLiveWindowException

/** A live playback that fell behind the live window is prepared again at once. */
class LoadInterceptor : RetryPolicy {
    override fun decideRetry(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: PrismPlayer): RetryPolicy.ErrorAction? {
        e.firstOrNull { it is BehindLiveWindowException } ?: return null
        return RetryPolicy.ErrorAction(RetryPolicy.ACTION_RETRY, 0)
    }
}
