/*
 * Tests picture-in-picture. System PiP runs through PipPlayerController, whose remote actions
 * change with the play state and deliver their type to an ActionDelegate. An overlay window is
 * started through PlaybackService when overlay drawing is allowed. PipAdProgressBar visibility is
 * also checked. PipActivity keeps the last PictureInPictureParams it receives, and actions() reads
 * each action's title and the type its intent carries.
 */
package com.naver.prismplayer.ui

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.naver.prismplayer.ui.pip.component.PipAdProgressBar
import com.naver.prismplayer.player.PlayerTesting
import android.provider.Settings
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.ui.pip.OverlayPermissionRequester
import com.naver.prismplayer.ui.pip.PipPlayerController
import com.naver.prismplayer.ui.pip.PipPlayerController.Companion.ACTION_TYPE_AUDIO
import com.naver.prismplayer.ui.pip.PipPlayerController.Companion.ACTION_TYPE_NEXT
import com.naver.prismplayer.ui.pip.PipPlayerController.Companion.ACTION_TYPE_PAUSE
import com.naver.prismplayer.ui.pip.PipPlayerController.Companion.ACTION_TYPE_PLAY
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

class PipActivity : Activity() {
    /**
     * Keeps the last params passed to setPictureInPictureParams so tests can read the offered
     * actions.
     */
    var params: PictureInPictureParams? = null
    override fun setPictureInPictureParams(params: PictureInPictureParams) { this.params = params }
}

@RunWith(RobolectricTestRunner::class)
class PipTest {
    private val screen = PlayerScreen()
    private val selected = mutableListOf<Int>()
    /**
     * Records each action type the controller delivers, in order.
     */
    private val delegate = object : PipPlayerController.ActionDelegate {
        override fun onActionSelected(type: Int) { selected += type }
    }

    @After
    fun tearDown() = screen.close()

    /** Actions offered in PiP while [state], by title, with the type each one sends. */
    private fun actions(activity: PipActivity) = activity.params!!.actions.associate {
        // Each action's PendingIntent is read through its Robolectric shadow to get the saved
        // intent; a missing extra gives 0.
        it.title.toString() to shadowOf(it.actionIntent).savedIntent.getIntExtra("extra_action_type", 0)
    }

    @Test
    fun systemPipOffersPlaybackActions() {
        val activity = Robolectric.buildActivity(PipActivity::class.java).setup().get()
        val pip = PipPlayerController.create(activity, null, delegate).apply { player = screen.player }
        pip.startPictureInPicture()
        screen.play()
        // Starts out non-null, so the assert below proves the callback ran, and ran with null.
        var error: Throwable? = Throwable()
        pip.enterPictureInPictureMode2(screen.view) { error = it }
        assertNull(error)
        // While playing, the three titles map to the AUDIO, PAUSE and NEXT types.
        assertEquals(mapOf("오디오모드" to ACTION_TYPE_AUDIO, "정지" to ACTION_TYPE_PAUSE, "다음영상" to ACTION_TYPE_NEXT), actions(activity))
        screen.player.pause()
        // After a pause, a play action appears; sending it and draining the main looper delivers
        // ACTION_TYPE_PLAY to the delegate.
        assertEquals(ACTION_TYPE_PLAY, actions(activity)["재생"])
        activity.params!!.actions.first { it.title == "재생" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ACTION_TYPE_PLAY), selected)
        pip.stopPictureInPicture()
    }

    @Test
    fun overlayWindowTakesThePlayer() {
        // Overlay drawing is allowed, so the requester takes the overlay-window path rather than
        // system PiP.
        ShadowSettings.setCanDrawOverlays(true)
        screen.play()
        val requester = OverlayPermissionRequester(screen.activity, 7)
        var error: Throwable? = Throwable()
        requester.enterPictureInPictureMode2(screen.view) { error = it }
        // The requester started PlaybackService; building the service from that intent and running
        // startCommand is what produces the window found below.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val service = Robolectric.buildService(PlaybackService::class.java, intent).create().startCommand(0, 1).get()
        assertNull(error)
        // The overlay reports PiP mode while the original activity is finishing.
        assertTrue(requester.isInPictureInPictureMode && screen.activity.isFinishing)
        // The single PrismPlayerView in the service's window manager is the overlay; it shares the
        // screen's player and already shows PLAYING.
        val window = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(android.view.WindowManager::class.java)).views.filterIsInstance<PrismPlayerView>().single()
        assertSame(screen.player, window.player)
        assertEquals(Player2.PlayerState.PLAYING, window.uiContext!!.playerState.value)
        PlayerTesting.await { screen.player.state == Player2.PlayerState.FINISHED }
        // Once playback reaches FINISHED, the overlay's status text shows the ended message.
        assertEquals("The live has ended.", window.findViewById<TextView>(com.naver.prismplayer.R.id.pipStatusText)!!.text.toString())
    }

    @Test
    fun pipAdProgressHidesUnderOverlayOnlyAtFullVolume() {
        // With an AD stream type and the overlay visible, the bar starts out GONE at the default
        // volume, and setting the volume to 0.5 makes it VISIBLE.
        val uiContext = UiContext(null).apply { streamType.value = SeekBarTheme.AD; isOverlayVisible.value = true }
        val bar = PipAdProgressBar(RuntimeEnvironment.getApplication()).apply { bind(uiContext) }
        assertEquals(View.GONE, bar.visibility)
        uiContext.volume.value = 0.5f
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
