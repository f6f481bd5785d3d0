/*
 * Decides whether a failed playback is retried: if the error looks like a video decoder or
 * output-surface failure, it returns a reload action whose delay comes from a per-attempt list,
 * and once the list runs out it returns null. The first reload wishes only for chunkless
 * preparation, and later reloads also wish for the hardware video decoder.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.video.MediaCodecVideoDecoderException
import com.naver.prismplayer.PlayerFeature

class DecoderErrorRetryPolicy @JvmOverloads constructor(
    private val delayList: List<Long> = listOf(500, 1_000, 2_000)
) : RetryPolicy {
    /**
     * Returns true at once if any throwable in the list from toList() is a decoder initialization
     * or video decoder exception.
     */
    private fun isDecoderError(e: Throwable): Boolean {
        val causes = e.toList()
        if (causes.any { it is MediaCodecRenderer.DecoderInitializationException }) return true
        if (causes.any { it is MediaCodecVideoDecoderException }) return true
        // Other errors count only if an ExoPlaybackException is caused by an IllegalStateException
        // whose stack trace is in native_setSurface or setOutputSurface.
        val cause = causes.firstOrNull { it is ExoPlaybackException && it.cause is IllegalStateException }
        return cause?.cause?.stackTrace?.any {
            it.methodName == "native_setSurface"
                || it.methodName == "setOutputSurface"
        } ?: false
    }

    override fun decideRetry(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: PrismPlayer
    ): RetryPolicy.ErrorAction? {
        // retryCount indexes delayList, so with the default list attempts 0, 1 and 2 wait 500, 1
        // 000 and 2 000 ms, and attempt 3 gets null.
        if (isDecoderError(e) && retryCount < delayList.size) {
            val delay = delayList[retryCount]
            return if (retryCount == 0) {
                // 1회차 재시도 때만 chunkless만 사용
                RetryPolicy.reload(
                    delay, isHurry = true,
                    onReloadWish = setOf(PlayerFeature.CHUNKLESS_PREPARATION)
                )
            } else {
                RetryPolicy.reload(
                    delay, isHurry = true,
                    onReloadWish = setOf(PlayerFeature.CHUNKLESS_PREPARATION, PlayerFeature.VIDEO_HW_DECODER)
                )
            }
        }
        return null
    }
}
