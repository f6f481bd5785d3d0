/*
 * Robolectric tests that inflate the viewer's player layouts around a player and drive their
 * custom views: double-tap seeking, the seek bar and the picture-in-picture overlay. Each test
 * starts playback and pauses it. It then pokes a view directly or through the observable values of
 * the shared UI context. It waits on the player with PlayerTesting.await and advances the main
 * looper wherever a timed effect must end. close() ends each test.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.naver.prismplayer.R
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.ui.PlayerScreen
import com.naver.prismplayer.ui.SeekBarTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The viewer's player view: double-tap seek and its seek bar. */
@RunWith(RobolectricTestRunner::class)
class ViewerPlayerViewTest {
    @Test
    fun doubleTapSeeksBackAndForwardWithinTheMedia() {
        val screen = PlayerScreen(R.layout.shopping_live_viewer_player_view)
        val view = screen.find<ShoppingLiveCustomDoubleTapView>(R.id.doubleTapView)
        // Calls onDoubleTap directly with one down event at mid-height, so no gesture timing is
        // involved; the x position picks the side.
        fun doubleTap(x: Float) {
            val t = SystemClock.uptimeMillis()
            view.onDoubleTap(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.height / 2f, 0))
        }
        screen.play()
        // Playback must pass 300 ms first so the backward seek from the left quarter starts from a
        // known point. A few hundred ms minus 10 s is negative, so the seek clamps at 0.
        PlayerTesting.await { screen.player.position > 300 }
        screen.player.pause()
        doubleTap(view.width / 4f)
        PlayerTesting.await { screen.player.position == 0L }
        assertEquals("10 seconds", screen.find<TextView>(R.id.v_backward_effect).text.toString())
        assertEquals(View.VISIBLE, screen.find<View>(R.id.doubleTapProgressBar).visibility)
        // Advances the main looper through the effect's duration so its timed end runs before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShoppingLiveCustomDoubleTapEffectView.EFFECT_MS))
        // 0 s + 10 s is past the 1 s media: the seek stops at its end
        doubleTap(view.width * 3 / 4f)
        PlayerTesting.await { screen.player.position >= screen.player.duration - 50 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShoppingLiveCustomDoubleTapEffectView.EFFECT_MS))
        screen.close()
    }

    @Test
    fun seekBarSeeksWhereLetGoAndLocksForAds() {
        val screen = PlayerScreen(R.layout.shopping_live_viewer_player_view)
        val bar = screen.find<ShoppingLiveCustomSeekBar>(R.id.seekBar)
        val ui = screen.view.uiContext!!
        assertEquals(View.INVISIBLE, bar.visibility)
        screen.play()
        screen.player.pause()
        // Before playback the bar is INVISIBLE. Once media is loaded, its max is the duration in
        // ms.
        assertTrue(bar.seekEnabled && bar.max == screen.player.duration.toInt() && bar.visibility == View.VISIBLE)
        // An ad-break notice turns seeking off; the notice is reset before the touch below.
        ui.adBreakNoticeVisible.value = true
        assertFalse(bar.seekEnabled)
        ui.adBreakNoticeVisible.value = false
        val t = SystemClock.uptimeMillis()
        // Down then up at 60% of the width. On about 1 s of media that lands near 600 ms, hence
        // the wide 300..900 range.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.width * 0.6f, bar.height / 2f, 0))
        }
        assertTrue(bar.progress in 300..900)
        PlayerTesting.await { screen.player.position == bar.progress.toLong() }
        // The AD theme locks seeking but keeps the bar shown.
        ui.seekBarTheme.value = SeekBarTheme.AD
        assertTrue(!bar.seekEnabled && bar.visibility == View.VISIBLE)
        // the thumb follows the seekable state, not the bar's previous one
        ui.seekBarTheme.value = SeekBarTheme.OUT_STREAM_AD
        assertEquals(R.drawable.seek_bar_thumb_out_stream_ad, shadowOf(bar.thumb).createdFromResId)
        screen.close()
    }

    @Test
    fun pipOverlayTogglesOnTapsAndStaysUpAtTheEnd() {
        val screen = PlayerScreen(R.layout.shopping_live_viewer_pip_view)
        val overlay = screen.find<ShoppingLiveCustomPipOverlayLayout>(R.id.pipOverlay)
        val ui = screen.view.uiContext!!
        // onSingleTapConfirmed returns whether the overlay took the tap.
        fun tap() = overlay.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        screen.play()
        screen.player.pause()
        assertTrue(tap() && ui.isOverlayVisible.value)
        assertEquals(View.VISIBLE, screen.find<View>(R.id.pipStandAlone).visibility)
        assertTrue(tap() && !ui.isOverlayVisible.value)
        ui.isTapDisabled.value = true
        assertFalse(tap())
        screen.player.play()
        PlayerTesting.await { screen.player.state == Player2.PlayerState.FINISHED }
        assertEquals(View.VISIBLE, overlay.visibility)
        screen.close()
    }
}
