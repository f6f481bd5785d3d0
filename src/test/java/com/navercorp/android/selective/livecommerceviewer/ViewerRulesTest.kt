/*
 * Robolectric tests that each give one viewer helper a small input and check its output. The
 * helpers cover comment trimming, duration text, start-URL parsing, request extras, the PiP back
 * info and the overshoot animation. The SDK configs and the PiP back info are held on shared
 * objects, so the PiP test clears its back info before it ends.
 */
package com.navercorp.android.selective.livecommerceviewer

import android.widget.EditText
import com.navercorp.android.selective.livecommerceviewer.common.tools.EmojiAwareLengthChecker
import com.navercorp.android.selective.livecommerceviewer.common.tools.TimeFormatter
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.OverShootAnimationCoroutine
import com.garnotra.ec.live.naver.NaverLiveHelper
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerType
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipBackInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewerRulesTest {
    @Test
    fun commentInputIsCutAtTheByteLimitWithEmojisCountedEightBytes() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        // limit 20: "ab" = 8, each emoji 8 → "ab😀" fits (16), a second emoji (24) does not
        editText.setText("ab\uD83D\uDE00\uD83D\uDE00")
        // The checker rewrites the EditText in place, so the result is read back from the view and
        // not from a return value.
        EmojiAwareLengthChecker.checkMaxLength(editText, editText.text.toString(), 20, "ab", 0)
        assertEquals("ab\uD83D\uDE00", editText.text.toString())
        // a replacing edit over the limit goes back to the previous text
        editText.setText("abcdef")
        // At the rate given above (two letters count 8), "abcdef" counts 24, which is over 20. The
        // expected "abc" shows the text returns to the given previous value; it is not cut to five
        // letters, which would count 20.
        EmojiAwareLengthChecker.checkMaxLength(editText, "abcdef", 20, "abc", 1)
        assertEquals("abc", editText.text.toString())
    }

    @Test
    fun overlayPipBackInfoMarksItsViewerAndStandbyPlayer() {
        Player2.init(RuntimeEnvironment.getApplication())
        ShoppingLiveViewerSdkConfigsManager.configs = NaverLiveHelper.configs
        val player = DefaultPlayer()
        // The /lives/7 path in the URL makes this back info belong to viewer 7 and not to viewer
        // 8.
        OverlayPipState.setPipBackInfo(OverlayPipBackInfo(ShoppingLiveViewerRequestInfo("https://x/lives/7"), player))
        assertTrue(OverlayPipState.isPipViewer(7))
        assertFalse(OverlayPipState.isPipViewer(8))
        assertFalse(OverlayPipState.isStandbyPlayerShowing())
        // The standby check follows the type set on the same player held in the back info, and it
        // stays false until that type is set.
        ShoppingLivePrismPlayerManager.setPlayerType(player, ShoppingLivePlayerType.STANDBY_PLAYER)
        assertTrue(OverlayPipState.isStandbyPlayerShowing())
        OverlayPipState.clearPipBackInfo()
        assertFalse(OverlayPipState.isPipViewer(7))
    }

    @Test
    fun durationStringsParseFromTheEndAndFormatByHour() {
        // Fields are read from the end: 6 h, 54 min, 33 s and 500 ms give 24,873,500 ms. "1:05" is
        // 1 min 5 s (65,000 ms), not 1 h 5 min, and blank text gives 0.
        assertEquals(((6 * 60 + 54) * 60 + 33) * 1000L + 500, TimeFormatter.parseDurationMillis("6:54:33.500"))
        assertEquals(65_000L, TimeFormatter.parseDurationMillis("1:05"))
        assertEquals(0L, TimeFormatter.parseDurationMillis(" "))
        // 3,725,000 ms is 1 h 2 min 5 s, so the hour is shown. 64,600 ms is under an hour, so the
        // minutes get two digits, and 64.6 s shows as 05, rounded up rather than cut to 04.
        assertEquals("1:02:05", TimeFormatter.formatDuration(3_725_000L))
        assertEquals("01:05", TimeFormatter.formatDuration(64_600L))
    }

    @Test
    fun requestInfoTellsLiveReplayAndShortClipFromTheUrl() {
        val live = ShoppingLiveViewerRequestInfo("https://shoppinglive.naver.com/lives/123?tr=lim")
        assertTrue(live.isLive())
        assertEquals(123L, live.liveId)
        val replay = ShoppingLiveViewerRequestInfo("https://shoppinglive.naver.com/replays/45")
        assertTrue(replay.isReplay && !replay.isLive())
        val clip = ShoppingLiveViewerRequestInfo("https://shoppinglive.naver.com/shortclips/7")
        assertEquals(listOf(true, 7L, 0L), listOf(clip.isShortClip(), clip.clipId, clip.liveId))
        assertTrue(ShoppingLiveViewerRequestInfo("https://shoppinglive.naver.com/lives").isInvalidStartUrl)
    }

    @Test
    fun extrasParamsKeepTheTrCodeWhenPollingModeChanges() {
        val holder = ShoppingLiveExtraRequestParamsHolder()
        holder.init("stat-1", "tr-x")
        holder.updatePollingMode(true)
        // The polling params read after the mode switch must still carry the stat id and tr code
        // given to init, with the coupon-list flag on.
        val polling = holder.pollingParams!!
        assertEquals(listOf("stat-1", "tr-x", true), listOf(polling.statUniqueId, polling.trCode, polling.enableViewerCouponList))
        assertFalse(holder.resumeParams!!.isGdidNeed)
    }

    @Test
    fun overshootRunsAndEndsOnlyWhenAnimated() {
        val view = View(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }
        var ended = 0
        runBlocking {
            // invoke(this) runs each animation in the runBlocking scope, so both finish before the
            // assertion; the view starts out GONE.
            OverShootAnimationCoroutine(view, true) { ended++ }.invoke(this)
            OverShootAnimationCoroutine(view, false) { ended++ }.invoke(this)
        }
        // The animated run shows the view and calls its end callback once; the unanimated run adds
        // no callback.
        assertEquals(listOf(View.VISIBLE, 1), listOf(view.visibility, ended))
    }
}
