/*
 * Checks that PrismPlayerView hands its render view's surface to the player engine and that the
 * shutter view covers the video with the last frame while playback is paused. The sequence
 * matters: a texture is handed over, the window gains focus, playback starts, a pause captures a
 * frame, regaining focus shows it, and resuming hides it again. Closing the screen in finally
 * detaches the surface, which the last assertion checks.
 */
package com.naver.prismplayer.video

import android.graphics.SurfaceTexture
import android.view.View
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.ui.PlayerScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShutterViewTest {
    @Test
    fun playerViewHandsItsSurfaceToThePlayerAndItsShutterShowsTheLastFrameWhilePaused() {
        val screen = PlayerScreen()
        // The engine is read through DefaultPlayer, so this test needs the player from focus to be
        // that class.
        val engine = (screen.player as DefaultPlayer).engine
        val render = screen.view.renderView
        val shutter = screen.view.shutterView
        // on a device the window's renderer makes the texture; here the test hands one over
        val texture = SurfaceTexture(0)
        render.setSurfaceTexture(texture)
        render.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, render.width, render.height)
        // Gives the activity window focus before playback, so a later focus change on the shutter
        // arrives as a regain.
        screen.controller.windowFocusChanged(true)
        try {
            screen.play()
            assertNotNull(engine.surface)
            assertEquals(View.INVISIBLE, shutter.visibility)
            screen.player.pause()
            PlayerTesting.await { screen.player.state == Player2.PlayerState.PAUSED }
            // the first pause only captures; the shutter shows the frame when the window gets focus again
            shutter.onWindowFocusChanged(true)
            // Once the shutter is shown it also holds a drawable of the captured frame.
            assertEquals(View.VISIBLE, shutter.visibility)
            assertNotNull(shutter.drawable)
            screen.player.play()
            PlayerTesting.await { screen.player.state == Player2.PlayerState.PLAYING }
            assertEquals(View.INVISIBLE, shutter.visibility)
            // Resuming playback hides the shutter and clears the captured frame from the player's
            // extras.
            assertEquals(null, screen.player.extras()["shutter.lastFrame"])
        } finally {
            screen.close()
        }
        // Checked after close, so unbinding the view must leave the engine with no surface.
        assertNull(engine.surface)
    }
}
