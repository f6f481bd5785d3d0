/*
 * Opens the live viewer the way the app does, from the live shopping presenter, ShoppingLive.start
 * or a deep link, and checks its screen, player and polling against the stub live server. Each
 * test registers a broadcast, starts the viewer, and sets up the started screen with setUpViewer,
 * which consumes the host's latest started intent. Player state is awaited with
 * PlayerTesting.await, and screen text and LiveData with the base class's await. Timed behaviour
 * such as polling is driven by idling the main looper for simulated seconds, with real sleeps
 * where background answers must land first. Picture-in-picture, overlay permission and network
 * loss are set up through Robolectric shadows, and the callbacks the viewer would get from the
 * system are then called by hand.
 */
package com.garnotra.ec.live

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.live.naver.NaverLiveHelper
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.RecordingListener
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isStandbyPlayer
import com.naver.prismplayer.player.analytics
import com.naver.prismplayer.analytics.PlayerMode
import android.content.pm.PackageManager
import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.os.Process
import android.provider.Settings
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipState
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.prismplayer.shoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.SchemeAction
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerLiveFragment
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import resources.R
import java.time.Duration

/** The live viewer as the app opens it (LIVE_SHOPPING tab / ShoppingLive.start) against the stub live server. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerTest : ViewerTestBase() {
    /** The viewer screen the last start opened, set up. */
    private fun opened(): ShoppingLiveViewerRootActivity = openedController().get()

    /**
     * Each call pops the host's next started intent, so it must follow exactly one start of the
     * viewer.
     */
    private fun openedController() = setUpViewer()

    /**
     * Finds the live fragment in the content frame and unwraps its view model with !!, so this
     * throws if called before the fragment has one.
     */
    private fun ShoppingLiveViewerRootActivity.vm() =
        (supportFragmentManager.findFragmentById(android.R.id.content) as ShoppingLiveViewerLiveFragment).viewModel!!

    /**
     * The live shopping tab opens a live with its title, status, count, stream URL and a guest
     * user.
     */
    @Test
    fun liveShoppingTabOpensTheLiveWithItsInfoExtrasAndStream() {
        live.addBroadcast(11, "Spring sale", "ONAIR", false)
        // This goes through the presenter's openLive, as the tab does, instead of calling
        // ShoppingLive.start directly.
        LiveShoppingPresenter(host, AppDataSource.getInstance(), null).openLive(url("lives/11"))
        val viewer = opened()
        // The count is "1" because this viewer is the only one on broadcast 11.
        await { viewer.text(R.id.tv_count) == "1" && viewer.text(R.id.tv_title) == "Spring sale" && viewer.vm().userData.value != null }
        assertEquals("ONAIR", viewer.text(R.id.tv_status))
        assertEquals(url("media/tiny.mp4"), viewer.vm().playUrl.value)
        // With no signed-in user the viewer's userId starts with "guest-".
        assertTrue(viewer.vm().userData.value!!.userId!!.startsWith("guest-"))
    }

    @Test
    fun liveShoppingTabPlaysTheBroadcastStream() {
        live.addBroadcast(18, "On air", "ONAIR", false)
        LiveShoppingPresenter(host, AppDataSource.getInstance(), null).openLive(url("lives/18"))
        val viewer = opened()
        PlayerTesting.await { viewer.vm().playerFocus?.player?.state == Player2.PlayerState.PLAYING }
        viewer.finish()
    }

    @Test
    fun liveLoadsAtLowLatencyWithTheStartBitrateOnWifi() {
        // The base class registered this capabilities object with the connectivity shadow, so
        // adding Wi-Fi here changes the network the viewer sees.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        live.addBroadcast(19, "Low latency", "ONAIR", false)
        ShoppingLive.start(host, url("lives/19"), host.application, NaverLiveHelper.configs)
        val player = opened().vm().let { vm -> PlayerTesting.await { vm.playerFocus?.player?.state == Player2.PlayerState.PLAYING }; vm.playerFocus!!.player!! }
        assertTrue(player.playbackParams!!.liveLowLatencyEnabled)
        // The start bitrate the viewer must give the player on Wi-Fi.
        assertEquals(2_500_000L, player.playbackParams!!.initialBitrateEstimate)
        assertTrue(player.media!!.isLive)
        assertEquals("shoppinglive", player.media!!.meta.platform)
        assertEquals("shoppinglive", player.analytics.serviceId)
        // A live carries no text tracks, unlike the replay below.
        assertNull(player.media!!.textTracks)
    }

    @Test
    fun replayPlaysWithSignedSubtitles() {
        live.addBroadcast(20, "Replay", "END", true)
        ShoppingLive.start(host, url("replays/20"), host.application, NaverLiveHelper.configs)
        val vm = opened().vm()
        // Waits until the player holds the media of replay 20, not just any media.
        PlayerTesting.await { vm.playerFocus?.player?.media?.shoppingLivePlayerInfo?.contentId == "20" }
        val media = vm.playerFocus!!.player!!.media!!
        assertFalse(media.isLive)
        // The assertion fixes the subtitle URL only up to "msgpad=".
        assertTrue(media.textTracks!!.single().id.startsWith(url("v1/broadcast/20/subtitles.vtt?msgpad=")))
        // Selecting the track makes the player fetch the file; the server logs the request path
        // without its query.
        vm.playerFocus!!.player!!.setTextMedia(media.textTracks!!.single())
        PlayerTesting.await { "GET /v1/broadcast/20/subtitles.vtt" in live.requests }
    }

    /**
     * Leaving the viewer enters picture-in-picture with the player in PIP mode, and coming back
     * restores the viewer's priority.
     */
    @Test
    fun leavingTheViewerGoesToPictureInPictureAndBack() {
        // Without this feature flag the viewer would not try picture-in-picture when the user
        // leaves.
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        live.addBroadcast(21, "PiP", "ONAIR", false)
        ShoppingLive.start(host, url("lives/21"), host.application, NaverLiveHelper.configs)
        val controller = openedController()
        val viewer = controller.get()
        PlayerTesting.await { viewer.vm().player.value?.isPlaying() == true }
        // Sends the user-leave hint that makes the viewer enter picture-in-picture.
        controller.userLeaving()
        assertTrue(viewer.isInPictureInPictureMode)
        controller.pause()
        // The mode-change callbacks are called by hand, first entering and then leaving
        // picture-in-picture.
        viewer.onPictureInPictureModeChanged(true, viewer.resources.configuration)
        assertEquals(PlayerMode.PIP, viewer.vm().player.value!!.analytics.playMode)
        viewer.onPictureInPictureModeChanged(false, viewer.resources.configuration)
        // After leaving PiP the viewer's focus is back at PRIORITY_VIEWER and PipManager no longer
        // reports PiP.
        assertEquals(ShoppingLivePrismPlayerManager.PRIORITY_VIEWER, viewer.vm().playerFocus!!.priority)
        assertFalse(PipManager.isPipMode)
    }

    /**
     * When system picture-in-picture is refused, the viewer asks for the overlay permission and
     * plays in an overlay backed by PlaybackService, then returns to the full viewer on request.
     */
    @Test
    fun overlayPipAsksForThePermissionAndComesBackToTheFullViewer() {
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // Refusing the picture-in-picture app-op and overlay drawing makes the viewer take the
        // overlay path and ask for the permission.
        shadowOf(host.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), host.packageName, AppOpsManager.MODE_ERRORED)
        ShadowSettings.setCanDrawOverlays(false)
        live.addBroadcast(22, "Overlay", "ONAIR", false)
        ShoppingLive.start(host, url("lives/22"), host.application, NaverLiveHelper.configs)
        val controller = openedController()
        val viewer = controller.get()
        PlayerTesting.await { viewer.vm().player.value?.isPlaying() == true }
        controller.userLeaving()
        // Accepts the viewer's dialog asking for the overlay permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pops the screens started for a result until one has request code 12000; first throws if
        // the sequence runs out first.
        val settings = generateSequence { shadowOf(viewer).nextStartedActivityForResult }.first { it.requestCode == 12000 }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        // The permission is granted before the result is delivered, so the viewer sees overlays
        // allowed when it handles it.
        shadowOf(viewer).receiveResult(settings.intent, Activity.RESULT_OK, null)
        // The service the viewer started is built and started by hand, because Robolectric only
        // records started services.
        Robolectric.buildService(PlaybackService::class.java, shadowOf(host.application).nextStartedService).create().startCommand(0, 1)
        assertTrue(PipManager.isOverlayPipStarted())
        // The overlay remembers broadcast 22 as the viewer to return to.
        assertEquals(22L, OverlayPipState.pipBackInfo!!.viewerId)
        assertEquals(PlayerMode.PIP, viewer.vm().player.value!!.analytics.playMode)

        ShoppingLive.showShoppingLiveFullViewer(host)
        await { shadowOf(viewer).peekNextStartedActivity()?.component?.className == ShoppingLiveViewerRootActivity::class.java.name }
        // Pausing and resuming the screen stands in for the full viewer coming back to the front.
        controller.pause().resume()
        assertFalse(PipManager.isOverlayPipStarted())
        assertNull(OverlayPipState.pipBackInfo)
        // The screen's player view gets the same player back, now in NORMAL mode.
        assertEquals(viewer.vm().player.value, viewer.findViewById<PrismPlayerView>(R.id.player_view).player)
        assertEquals(PlayerMode.NORMAL, viewer.vm().player.value!!.analytics.playMode)
    }

    /**
     * A standby broadcast loops its video, finishing and playing again, until its status turns
     * ONAIR.
     */
    @Test
    fun standbyVideoLoopsUntilTheLiveStarts() {
        val b = live.addBroadcast(23, "Soon", "STANDBY", false)
        ShoppingLive.start(host, url("lives/23"), host.application, NaverLiveHelper.configs)
        val vm = opened().vm()
        PlayerTesting.await { vm.player.value?.isPlaying() == true }
        val player = vm.player.value!!
        val states = RecordingListener().also { player.addEventListener(it) }
        // A FINISHED state while the player is still playing means the video restarted.
        PlayerTesting.await { Player2.PlayerState.FINISHED in states.states && player.isPlaying() }
        b.status = "ONAIR"
        // Moves the viewer's timers seven seconds on so that it picks up the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        await { !player.isStandbyPlayer() }
    }

    /**
     * A replay and a standby each open with their status and their stream URL.
     */
    @Test
    fun replayAndStandbyOpenWithTheirStreams() {
        live.addBroadcast(12, "Yesterday", "END", true)
        live.addBroadcast(13, "Soon", "STANDBY", false)
        ShoppingLive.start(host, url("replays/12"), host.application, NaverLiveHelper.configs)
        val replay = opened()
        await { replay.vm().playUrl.value != null && replay.text(R.id.tv_status) == "END" }
        ShoppingLive.start(host, url("lives/13"), host.application, NaverLiveHelper.configs)
        val standby = opened()
        // A standby plays the stub's tiny.mp4.
        await { standby.text(R.id.tv_status) == "STANDBY" && standby.vm().playUrl.value == url("media/tiny.mp4") }
    }

    /**
     * Each poll refreshes the count shown, so a second viewer shows up as "2".
     */
    @Test
    fun pollingRefreshesInfoAndCounts() {
        val b = live.addBroadcast(14, "Before", "ONAIR", false)
        // Polling every 10_000 matches the 10 simulated seconds idled below.
        b.extraPollingInterval = 10_000
        ShoppingLive.start(host, url("lives/14"), host.application, NaverLiveHelper.configs)
        val viewer = opened()
        await { viewer.text(R.id.tv_count) == "1" }
        b.viewers.add("someone else")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        awaitPoll { viewer.text(R.id.tv_count) == "2" }
    }

    /**
     * Polling goes on while the screen is paused in PiP mode and stops when it is paused outside
     * PiP.
     */
    @Test
    fun pollingGoesOnInPictureInPictureOnly() {
        val b = live.addBroadcast(24, "PiP polling", "ONAIR", false)
        b.extraPollingInterval = 10_000
        ShoppingLive.start(host, url("lives/24"), host.application, NaverLiveHelper.configs)
        val controller = openedController()
        val viewer = controller.get()
        await { viewer.text(R.id.tv_count) == "1" }
        // let the start's other extras answers (counted before the next viewer) land first
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // PiP mode is set before the pause, so the paused screen still counts as in PiP.
        viewer.vm().setPipMode(true)
        controller.pause()
        b.viewers.add("in pip")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The poll that ran during the paused PiP brought the count to 2.
        awaitPoll { viewer.text(R.id.tv_count) == "2" }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        viewer.vm().setPipMode(false)
        // Resuming and pausing again, this time out of PiP, should stop polling. A count of 3
        // would mean a poll ran while paused.
        controller.resume().pause()
        b.viewers.add("paused")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // a late answer of the start may still show 1; a poll while paused would show 3
        assertNotEquals("3", viewer.text(R.id.tv_count))
    }

    /**
     * Losing the network stops polling and the count stays at 1; getting it back resumes polling.
     */
    @Test
    fun pollingStopsWithTheNetworkAndComesBackWithIt() {
        val b = live.addBroadcast(25, "Network", "ONAIR", false)
        b.extraPollingInterval = 10_000
        ShoppingLive.start(host, url("lives/25"), host.application, NaverLiveHelper.configs)
        val viewer = opened()
        await { viewer.text(R.id.tv_count) == "1" }
        val manager = host.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork!!
        // The viewer's ConnectionUtils.monitor is registered as a network callback, so calling it
        // by hand stands in for the system.
        assertTrue(ConnectionUtils.monitor in shadowOf(manager).networkCallbacks)
        // Removes the internet capability first, so a check of the network also finds it offline
        // when onLost runs.
        online(false)
        ConnectionUtils.monitor.onLost(network)
        b.viewers.add("while offline")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", viewer.text(R.id.tv_count))
        online(true)
        ConnectionUtils.monitor.onAvailable(network)
        // Idles past the 10-second polling interval after the network returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        awaitPoll { viewer.text(R.id.tv_count) == "2" }
    }

    /**
     * A running viewer takes a change of broadcast, a notice and a finish request sent through
     * ShoppingLive.
     */
    @Test
    fun changeNoticeAndFinishReachTheRunningViewer() {
        live.addBroadcast(15, "First", "ONAIR", false)
        live.addBroadcast(16, "Second", "ONAIR", false)
        ShoppingLive.start(host, url("lives/15"), host.application, NaverLiveHelper.configs)
        val viewer = opened()
        await { viewer.text(R.id.tv_title) == "First" }
        // Switches the open viewer to broadcast 16 without opening a new screen.
        ShoppingLive.changeBroadCast(url("lives/16"))
        await { viewer.text(R.id.tv_title) == "Second" }
        ShoppingLive.showNotice("Free shipping today")
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.tv_notice).visibility)
        assertEquals("Free shipping today", viewer.text(R.id.tv_notice))
        ShoppingLive.finishShoppingLiveViewerPip(host, "test")
        await { viewer.isFinishing }
    }

    /**
     * An empty URL shows the toast and starts no screen.
     */
    @Test
    fun emptyUrlShowsTheToastAndOpensNothing() {
        ShoppingLive.start(host, "", host.application, NaverLiveHelper.configs)
        assertEquals(host.getString(R.string.STRING_RES_75), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }

    /**
     * A deep link makes the root activity act as a trampoline: it finishes and starts the viewer
     * with the request info.
     */
    @Test
    fun viewerDeepLinkOpensTheLiveEndAddress() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("shoppingliveviewer://live/lives/17?tr=lim"))
        val trampoline = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, link).setup().get()
        assertTrue(trampoline.isFinishing)
        val next = shadowOf(trampoline).nextStartedActivity
        val info = next.getSerializableExtra("liveViewerRequestInfo") as ShoppingLiveViewerRequestInfo
        // The live path and its query are carried over onto the stub server's base URL, and the id
        // 17 is read from the path.
        assertEquals(url("lives/17?tr=lim"), info.url)
        assertEquals(17L, info.liveId)
    }

    @Test
    fun schemeActionsByHost() {
        // The scheme's host picks the action: "live" starts the viewer, "shortclip" is
        // unsupported, and no host gives NONE.
        assertEquals(SchemeAction.START_SHOPPING_LIVE, SchemeAction.fromUrl("shoppingliveviewer://live/lives/1"))
        assertEquals(SchemeAction.UNSUPPORTED, SchemeAction.fromUrl("shoppingliveviewer://shortclip/1"))
        assertEquals(SchemeAction.NONE, SchemeAction.fromUrl("shoppingliveviewer:"))
    }
}
