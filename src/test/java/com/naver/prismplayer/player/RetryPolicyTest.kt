/*
 * Checks DecoderErrorRetryPolicy: a decoder error reloads after the delay listed for its retry
 * count, with one more player feature in the set on each retry. It stops once the list runs out.
 * Errors of other kinds get no retry.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.naver.prismplayer.PlayerFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RetryPolicyTest {
    @Test
    fun decoderErrorsReloadWithFewerFeatures() {
        // Two delays allow two retries: retry 0 waits 500, retry 1 waits 1000, and retry 2 gets
        // null.
        val policy = DecoderErrorRetryPolicy(listOf(500, 1_000))
        val player = DefaultPlayer()
        val e = RuntimeException(MediaCodecRenderer.DecoderInitializationException(Format.Builder().build(), null, false, 0))
        // The feature set grows by one per retry: first CHUNKLESS_PREPARATION, then
        // VIDEO_HW_DECODER as well.
        assertEquals(RetryPolicy.reload(500, true, setOf(PlayerFeature.CHUNKLESS_PREPARATION)), policy.decideRetry(e, 0, 0, player))
        assertEquals(
            setOf(PlayerFeature.CHUNKLESS_PREPARATION, PlayerFeature.VIDEO_HW_DECODER),
            policy.decideRetry(e, 1, 0, player)?.features
        )
        assertNull(policy.decideRetry(e, 2, 0, player))
        assertNull(policy.decideRetry(IOException(), 0, 0, player))
        // a surface the decoder refused, wrapped by ExoPlayer, is a decoder error too
        val surface = IllegalStateException().apply { stackTrace = arrayOf(StackTraceElement("android.media.MediaCodec", "native_setSurface", null, -1)) }
        assertEquals(500L, policy.decideRetry(ExoPlaybackException.createForUnexpected(surface, PlaybackException.ERROR_CODE_UNSPECIFIED), 0, 0, player)?.delayMs)
    }
}
