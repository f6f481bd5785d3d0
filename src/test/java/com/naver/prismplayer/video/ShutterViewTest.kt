package com.naver.prismplayer.video

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShutterViewTest {
    @Test
    fun shutterShowsTheLastFrameWhilePausedAndHidesOnPlay() {
        Player2.init(RuntimeEnvironment.getApplication())
        val focus = PlayerFocus.claimFocus(100)
        val player = focus.player!!
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val shutter = ShutterView(controller.get()).apply {
            // the video's own view has no frame here: a stand-in hands one over
            renderView = object : RenderView(context) { override fun captureBitmap() = frame }
        }
        controller.get().setContentView(shutter)
        controller.windowFocusChanged(true)
        try {
            player.load(MediaSource(PlayerTesting.tinyMp4))
            player.play()
            PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
            shutter.attachPlayer(player)
            assertEquals(View.INVISIBLE, shutter.visibility)
            player.pause()
            PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
            // the first pause only captures; the shutter shows the frame when the window gets focus again
            shutter.onWindowFocusChanged(true)
            assertEquals(View.VISIBLE, shutter.visibility)
            player.play()
            PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
            assertEquals(View.INVISIBLE, shutter.visibility)
            assertEquals(null, player.extras()["shutter.lastFrame"])
        } finally {
            shutter.detachPlayer()
            focus.release()
            PlayerFocus2.reset()
        }
    }
}
