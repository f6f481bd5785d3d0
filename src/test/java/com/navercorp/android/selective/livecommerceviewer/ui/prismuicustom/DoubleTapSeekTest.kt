package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.naver.prismplayer.R
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.ui.PlayerScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Double taps on the viewer's player seek by the step, within the media. */
@RunWith(RobolectricTestRunner::class)
class DoubleTapSeekTest {
    @Test
    fun doubleTapSeeksBackAndForwardWithinTheMedia() {
        val screen = PlayerScreen(R.layout.shopping_live_viewer_player_view)
        val view = screen.find<ShoppingLiveCustomDoubleTapView>(R.id.doubleTapView)
        fun doubleTap(x: Float) {
            val t = SystemClock.uptimeMillis()
            view.onDoubleTap(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.height / 2f, 0))
        }
        screen.play()
        PlayerTesting.await { screen.player.position > 300 }
        screen.player.pause()
        doubleTap(view.width / 4f)
        PlayerTesting.await { screen.player.position == 0L }
        assertEquals("10 seconds", screen.find<TextView>(R.id.v_backward_effect).text.toString())
        assertEquals(View.VISIBLE, screen.find<View>(R.id.doubleTapProgressBar).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShoppingLiveCustomDoubleTapEffectView.EFFECT_MS))
        // 0 s + 10 s is past the 1 s media: the seek stops at its end
        doubleTap(view.width * 3 / 4f)
        PlayerTesting.await { screen.player.position >= screen.player.duration - 50 }
        screen.close()
    }
}
