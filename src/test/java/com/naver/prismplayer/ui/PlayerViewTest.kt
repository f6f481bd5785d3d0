/*
 * Robolectric tests that drive the components inside PrismPlayerView through a real player bound
 * by PlayerScreen. PlayerScreen builds a FragmentActivity, inflates a layout, claims player focus
 * and binds the view, so every component reads the player through the view's uiContext. Each test
 * gets a fresh screen in setUp, and tearDown closes it: the view is unbound, focus is released and
 * PlayerFocus2 is reset before the next test. Tests wait for player states with
 * PlayerTesting.await and advance the main looper with idle or idleFor so that delayed UI work
 * runs.
 */
package com.naver.prismplayer.ui

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.net.Uri
import android.widget.TextView
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.cast.CastManager
import com.naver.prismplayer.player.cast.CastProvider
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.StandInCastProvider
import com.naver.prismplayer.ui.component.SimpleSubtitleView
import com.naver.prismplayer.ui.component.advertise.AdBreakLayout
import com.naver.prismplayer.ui.component.advertise.AdOverlayView
import com.naver.prismplayer.ui.component.cast.CastDialogDelegate
import com.naver.prismplayer.ui.option.PrismDialog
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.ui.component.advertise.BannerMarginView
import com.naver.prismplayer.ui.component.viewgroup.OverlayLayout
import android.view.MotionEvent
import com.naver.prismplayer.videoadvertise.AdMeta
import com.naver.prismplayer.ui.component.advertise.BannerState
import com.naver.prismplayer.ui.component.advertise.TextAdController
import android.view.View
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.surface
import com.naver.prismplayer.ui.component.FullScreenButton
import com.naver.prismplayer.ui.component.PlayPauseButton
import com.naver.prismplayer.ui.component.PlaybackProgressBar
import com.naver.prismplayer.ui.component.VideoCoverView
import com.naver.prismplayer.ui.listener.PlayerListener
import com.naver.prismplayer.ui.listener.UiEvent
import com.naver.prismplayer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** A screen holding the player view of [layout], bound to a player of the test media. */
open class PlayerScreen(layout: Int = R.layout.prism_player_view) {
    /**
     * The controller is kept so tests can send lifecycle and window events later; ShutterViewTest
     * uses it for window focus. setup() has already created, started and resumed the activity.
     */
    val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    val activity: FragmentActivity = controller.get()
    val focus: PlayerFocus
    val player: Player2
    val view: PrismPlayerView

    init {
        // Player2 is initialised with the application before focus is claimed, so the player
        // handed out below exists only after this set-up.
        Player2.init(RuntimeEnvironment.getApplication())
        activity.setContentView(layout)
        view = find(R.id.prismPlayerView)
        focus = PlayerFocus.claimFocus(100)
        // The claimed focus owns the player. The !! fails the constructor at once if the claim
        // yields no player.
        player = focus.player!!
        // After binding, the tests treat uiContext as non-null and reach every component's shared
        // state through it.
        view.bind(player)
    }

    /**
     * The !! makes a missing id fail right here with a NullPointerException instead of a null
     * check later. T is not verified at this point, so a wrong type fails only where the result is
     * assigned.
     */
    fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!

    /**
     * Loads the tiny test clip, optionally attaches a Korean text track, starts playback and
     * blocks until the player reaches state. The default PLAYING returns soon after start, while
     * FINISHED waits for the whole clip.
     */
    fun play(state: Player2.PlayerState = Player2.PlayerState.PLAYING, subtitles: Boolean = false) {
        player.load(MediaSource(PlayerTesting.tinyMp4))
        // The subtitle URI is the clip path with every "mp4" replaced by "vtt".
        if (subtitles) player.setTextMedia(MediaText("ko", Uri.parse(PlayerTesting.tinyMp4.replace("mp4", "vtt")), language = "ko"))
        player.play()
        PlayerTesting.await { player.state == state }
    }

    /**
     * The view is unbound while focus is still held. PlayerFocus2.reset() clears its state so the
     * next screen starts without leftover focus.
     */
    fun close() {
        view.unbind()
        focus.release()
        PlayerFocus2.reset()
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    /**
     * lateinit because setUp assigns it before each test and tearDown reads it after.
     */
    private lateinit var screen: PlayerScreen

    @Before
    fun setUp() {
        screen = PlayerScreen()
    }

    @After
    fun tearDown() = screen.close()

    @Test
    fun controlsFollowPlayback() {
        val events = mutableListOf<Int>()
        // Records the type of every UiEvent the view's listeners receive, so the test can check
        // the order of events it triggers.
        screen.view.uiContext!!.listeners += object : PlayerListener {
            override fun onEvent(event: UiEvent) { events += event.type }
        }
        val playPause = screen.find<PlayPauseButton>(R.id.playPauseButton)
        val cover = screen.find<VideoCoverView>(R.id.videoCoverView)
        val bar = screen.find<PlaybackProgressBar>(R.id.playbackProgressBar)
        // Animations are switched off so visibility changes apply at once. popupMode is switched
        // on before playback, and the event list asserted below is recorded with it on.
        screen.view.uiContext!!.apply { isAnimationEnabled = false; popupMode.value = true }
        screen.play()
        assertTrue(playPause.isSelected)
        assertEquals(View.GONE, cover.visibility)
        playPause.performClick()
        assertEquals(Player2.PlayerState.PAUSED, screen.player.state)
        assertFalse(playPause.isSelected)
        // Runs 600 ms of queued main-looper work, after which the progress bar's max is expected
        // to equal the player's duration in ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(screen.player.duration.toInt(), bar.max)
        screen.find<FullScreenButton>(R.id.fullScreenButton).performClick()
        // The pause click and the full-screen click together delivered exactly these two event
        // types, in this order, and nothing else.
        assertEquals(listOf(-11, -2), events)
        screen.player.play()
        // Playback resumes to the end. At FINISHED the cover shows again and the bar is full, with
        // progress equal to max.
        PlayerTesting.await { screen.player.state == Player2.PlayerState.FINISHED }
        assertEquals(View.VISIBLE, cover.visibility)
        assertEquals(bar.max, bar.progress)
    }

    @Test
    fun subtitlesShowCuesUntilCastDisconnects() {
        val subtitles = screen.find<SimpleSubtitleView>(R.id.subtitleView)
        // Waiting for FINISHED makes sure the cue "hello" from the text track has been rendered
        // into the view's first child.
        screen.play(Player2.PlayerState.FINISHED, subtitles = true)
        assertEquals(View.VISIBLE, subtitles.visibility)
        assertEquals("hello", (subtitles.getChildAt(0) as TextView).text.toString())
        // Publishing a cast disconnect through uiContext is enough to hide the subtitle view, with
        // no player call involved.
        screen.view.uiContext!!.castEvent.value = CastEvent.Disconnected
        assertEquals(View.GONE, subtitles.visibility)
    }

    @Test
    fun adBreakNoticeThenBlackout() {
        val notice = screen.find<AdBreakLayout>(R.id.adBreakLayout)
        val blackout = screen.find<AdOverlayView>(R.id.adOverlayView)
        screen.play()
        // The notice is driven by calling onAdEvent directly, without any ad playback. Showing it
        // also sets the shared adBreakNoticeVisible flag.
        notice.onAdEvent(AdEvent(AdEvent.AdEventType.SHOW_AD_BREAK_NOTICE))
        assertEquals(View.VISIBLE, notice.visibility)
        assertEquals(true, screen.view.uiContext!!.adBreakNoticeVisible.value)
        notice.onAdEvent(AdEvent(AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE))
        // After the HIDE event, the blackout overlay becomes visible at once, but the notice stays
        // visible until its delayed hide runs within the 2100 ms idled below. The shared flag
        // clears at the same time.
        blackout.onAdEvent(AdEvent(AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE))
        assertEquals(View.VISIBLE, blackout.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(View.GONE, notice.visibility)
        assertEquals(false, screen.view.uiContext!!.adBreakNoticeVisible.value)
    }

    @Test
    fun castDialogListsAndSelectsDevices() {
        val tv = CastProvider.CastDevice("tv", "Living room TV", true)
        // CastManager is global. Registering a provider with the tablet first and the TV second
        // fixes the order of the rows in the dialog.
        CastManager.registerProviders(StandInCastProvider().apply { add(CastProvider.CastDevice("pad", "Tablet", false)); add(tv) })
        CastManager.start()
        screen.play()
        CastDialogDelegate.show(screen.activity.supportFragmentManager, screen.view.uiContext!!)
        // Lets the fragment transaction commit so the dialog's view exists before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.activity.supportFragmentManager.findFragmentByTag("CastDialogDelegate") as PrismDialog
        // The RecyclerView has no window layout pass here, so it is measured and laid out by hand
        // at 800×800. Without this it creates no rows and childCount stays 0.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.castDeviceList)!!.apply { measure(0, 0); layout(0, 0, 800, 800) }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Tablet", "Living room TV"), rows.map { it.findViewById<TextView>(R.id.optionText)!!.text.toString() })
        // Clicking the second row, the TV, selects it. After the looper idles, the selected
        // device, its selected flag, cast support for the player and the Connected cast event all
        // reflect the choice, and the dialog is dismissed.
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(tv, CastManager.selectedDevice)
        assertTrue(tv.selected.value && CastManager.isCastSupported(screen.player))
        assertTrue(screen.view.uiContext!!.castEvent.value is CastEvent.Connected)
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        // Clears the selection and stops CastManager, because its global state would otherwise
        // carry into later tests.
        CastManager.selectDevice(null)
        CastManager.stop()
    }

    @Test
    fun fullScreenButtonWaitsOutAnAd() {
        val button = screen.find<FullScreenButton>(R.id.fullScreenButton)
        val ui = screen.view.uiContext!!
        // Setting the AD stream type before playback hides the full-screen button. At FINISHED it
        // shows again, and isFakeOnAir then disables it without hiding it.
        ui.streamType.value = SeekBarTheme.AD
        assertEquals(View.GONE, button.visibility)
        screen.play(Player2.PlayerState.FINISHED)
        assertEquals(View.VISIBLE, button.visibility)
        ui.isFakeOnAir.value = true
        assertFalse(button.isEnabled)
    }

    @Test
    fun textAdBannerOpensAtItsTimeForItsDisplayTime() {
        val banner = TextAdController()
        // The controller is started with its AdMeta before playback begins. The assertions show
        // the banner opening only once position reaches 300 and closing about 200 ms later, since
        // 210 ms of idle returns it to NONE.
        banner.start(screen.player, AdMeta("TEXT", 300, 200))
        screen.play()
        assertEquals(BannerState.NONE, banner.viewState.value)
        PlayerTesting.await { banner.viewState.value == BannerState.OPENED }
        assertTrue(banner.loaded.value && screen.player.position >= 300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(210))
        assertEquals(BannerState.NONE, banner.viewState.value)
    }

    /**
     * A tap is a DOWN and an UP at (10, 10), 50 ms apart, followed by 500 ms of looper idle so
     * delayed overlay toggles have run before the caller asserts.
     */
    private fun tap() {
        val t = android.os.SystemClock.uptimeMillis()
        screen.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        screen.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun overlayFollowsTapsAndShowsAtTheEnd() {
        val overlay = screen.find<OverlayLayout>(R.id.overlayLayout)
        screen.play()
        // With playback paused, the first tap shows the overlay, the dimmed view and an activated
        // sound button. The second tap hides the overlay as INVISIBLE, not GONE.
        screen.player.pause()
        tap()
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(screen.view.uiContext!!.isOverlayVisible.value)
        assertEquals(View.VISIBLE, screen.find<View>(R.id.dimmedView).visibility)
        assertTrue(screen.find<View>(R.id.soundButton).run { visibility == View.VISIBLE && isActivated })
        tap()
        assertEquals(View.INVISIBLE, overlay.visibility)
        screen.player.play()
        // When the clip reaches FINISHED, the overlay shows again without any tap.
        PlayerTesting.await { screen.player.state == Player2.PlayerState.FINISHED }
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun errorMessageShowsOnError() {
        // Replacing "tiny" with "missing" makes the player load a path the test expects to fail,
        // ending in the ERROR state.
        screen.player.load(MediaSource(PlayerTesting.tinyMp4.replace("tiny", "missing")))
        PlayerTesting.await { screen.player.state == Player2.PlayerState.ERROR }
        // The same non-empty message from the player's exception must appear in both error text
        // views.
        val message = screen.player.exception!!.errorMessage
        assertTrue(message.isNotEmpty())
        assertEquals(message, screen.find<TextView>(R.id.errorMessageView).text.toString())
        assertEquals(message, screen.find<TextView>(R.id.errorText).text.toString())
    }

    @Test
    fun adBannerFollowsTheAdCentred() {
        val banner = screen.find<BannerMarginView>(R.id.adBanner)
        // With the AD stream type set, playback shows the banner, and its max takes the duration
        // in ms.
        screen.view.uiContext!!.streamType.value = SeekBarTheme.AD
        screen.play()
        assertEquals(View.VISIBLE, banner.visibility)
        screen.player.pause()
        assertEquals(screen.player.duration.toInt(), banner.max)
        val margins = banner.layoutParams as android.widget.FrameLayout.LayoutParams
        // The bottom margin centres the banner vertically. For example, a 600 px view and a 100 px
        // banner give 300 - 50 = 250.
        assertEquals(screen.view.height / 2 - margins.height / 2, margins.bottomMargin)
    }

    @Test
    fun liveBadgeOnlyForLive() {
        val badge = screen.find<View>(R.id.mediaTypeBadge)
        screen.play()
        assertEquals(View.GONE, badge.visibility)
        // Builds a live media of one 360p stream over the same clip. The file played just before
        // left the badge GONE.
        val stream = com.naver.prismplayer.MediaStream(Uri.parse(PlayerTesting.tinyMp4), com.naver.prismplayer.player.quality.VideoTrack(id = "v", height = 360))
        screen.player.load(com.naver.prismplayer.MediaSourceWrapper(com.naver.prismplayer.Media(listOf(com.naver.prismplayer.StreamSet(listOf(stream), "0_FILE")), isLive = true)))
        screen.player.play()
        PlayerTesting.await { screen.player.state == Player2.PlayerState.PLAYING }
        assertEquals(View.VISIBLE, badge.visibility)
        // For live media the badge is visible and selected.
        assertTrue(badge.isSelected)
    }

    @Test
    fun adControlsGiveWayToThePlayerControls() {
        val controls = screen.find<View>(R.id.adControlsLayout)
        val ui = screen.view.uiContext!!
        // Only the shared isOverlayVisible flag is toggled. The ad controls hide while the player
        // overlay is visible and show when it is not.
        ui.isOverlayVisible.value = true
        assertEquals(View.GONE, controls.visibility)
        ui.isOverlayVisible.value = false
        assertEquals(View.VISIBLE, controls.visibility)
    }

    @Test
    fun videoAreaTakesTheRenderedVideoHeight() {
        val area = com.naver.prismplayer.ui.component.viewgroup.VideoAreaLayout(screen.activity)
        // The layout is added after the first bind, so the view is bound again to reach the new
        // child.
        screen.view.addView(area, android.widget.FrameLayout.LayoutParams(-1, -1))
        screen.view.bind(screen.player)
        // A 1920×1080 video gives the area a height of width × 1080 / 1920; for example, a 1280 px
        // wide view gives 720 px.
        screen.view.onVideoSizeChanged(1920, 1080, 0, 1f)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(area.layoutParams.height > 0)
        assertEquals(screen.view.width * 1080 / 1920, area.layoutParams.height)
    }

    @Test
    fun aSecondViewUnboundLeavesTheFirstViewsSurfaceOnThePlayer() {
        // Gives a view a SurfaceTexture and fires onSurfaceTextureAvailable by hand, because
        // nothing in the test environment creates one.
        fun PrismPlayerView.withTexture() = apply {
            renderView.setSurfaceTexture(android.graphics.SurfaceTexture(0))
            renderView.surfaceTextureListener!!.onSurfaceTextureAvailable(renderView.surfaceTexture!!, 1, 1)
        }
        // first is the surface the player got from the screen's own view once its texture became
        // available.
        val first = screen.view.withTexture().let { screen.player.surface!! }
        val second = PrismPlayerView(screen.activity).withTexture()
        second.bind(screen.player)
        // Binding a second view with its own texture replaces the player's surface; the check uses
        // identity, not equality.
        assertTrue(screen.player.surface !== first)
        second.unbind()
        // Unbinding the second view puts the first view's surface object back on the player, and
        // that surface must still be valid.
        assertTrue(screen.player.surface === first && first.isValid)
    }
}
