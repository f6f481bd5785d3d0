/*
 * Checks how the PrismPlayerException factories pick an ErrorCode from the exception they wrap.
 * Also checks that describeErrorCode and HttpException.abbreviate give the expected short names.
 * The test only builds exceptions and compares values, so no player is created.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.naver.prismplayer.api.HttpException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ErrorCodeTest {
    @Test
    fun mapsCausesToCodes() {
        val exo = ExoPlaybackException.createForSource(IOException(), PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED)
        // The ExoPlaybackException sits inside a RuntimeException, so the mapping has to look
        // through the cause chain; a manifest-parsing error code maps to Source.Parsing.FAILED.
        assertEquals(ErrorCode.Source.Parsing.FAILED, PrismPlayerException.playbackException(RuntimeException(exo)).code)
        assertEquals(ErrorCode.Source.BAD_HTTP_STATUS, PrismPlayerException.loadException(HttpException(404, "Not Found")).code)
        assertEquals(ErrorCode.Player.Load.UNSUPPORTED, PrismPlayerException.loadException(UnsupportedOperationException()).code)
        assertEquals(ErrorCode.Live.BEHIND_LIVE_WINDOW, PrismPlayerException.liveException(BehindLiveWindowException()).code)
        // UNSPECIFIED is passed in, but the IOException cause still yields Source.IO_UNSPECIFIED.
        assertEquals(ErrorCode.Source.IO_UNSPECIFIED, PrismPlayerException(ErrorCode.UNSPECIFIED, cause = IOException()).code)
    }

    @Test
    fun olderNamesShareCodesAndNames() {
        // Older constants print under the names they share: Source.CONNECTION_FAILED as
        // Io.CONNECTION_FAILED and Player.Decoder.INIT_FAILED as Player.Decode.INIT_FAILED.
        assertEquals("Io.CONNECTION_FAILED", describeErrorCode(ErrorCode.Source.CONNECTION_FAILED))
        assertEquals("Player.Decode.INIT_FAILED", describeErrorCode(ErrorCode.Player.Decoder.INIT_FAILED))
        assertEquals("H404", HttpException(404, null).abbreviate())
    }
}
