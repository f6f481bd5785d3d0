/*
 * Tests multi-view playback. MultiViewLayout maps each track's frame to the regions of that
 * track's grid and reports track changes. MultiViewContainer picks a grid or a list layout by the
 * number of tracks. Both tests share one PlayerScreen for activity, view and player, closed in
 * tearDown. Frames are simulated by calling onFrameReleased with a track id, then draining the
 * main looper.
 */
package com.naver.prismplayer.ui

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSourceWrapper
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.MultiTrackSet
import com.naver.prismplayer.PlayerRegion
import com.naver.prismplayer.PlayerViewHolder
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.video.GlVideoSpriteConfig
import com.naver.prismplayer.video.MultiViewLayout
import org.junit.After
import android.view.View
import com.naver.prismplayer.ui.component.multiview.GridMultiViewLayout
import com.naver.prismplayer.ui.component.multiview.ListMultiViewLayout
import com.naver.prismplayer.ui.component.multiview.MultiViewContainer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiViewTest {
    private val screen = PlayerScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun framesOfEachTrackGetTheirLayout() {
        // A 1920x1080 frame holding two 960x540 regions: cam1 at the top left and cam2 at the
        // bottom right.
        val grid = PlayerViewHolder(
            PlayerRegion("all", 0, 0, 1920, 1080),
            listOf(PlayerRegion("cam1", 0, 0, 960, 540), PlayerRegion("cam2", 960, 540, 960, 540))
        )
        val stream = MediaStream(Uri.parse(PlayerTesting.tinyMp4), VideoTrack(id = "v", height = 360))
        val media = Media(streamSets = listOf(StreamSet(listOf(stream), "0_FILE")),
            multiTrackSet = MultiTrackSet("grid", listOf(MultiTrack("grid", grid = grid), MultiTrack("cam1"))))
        val tracks = mutableListOf<String>()
        val layout = MultiViewLayout(screen.activity).apply {
            // Sprites for cam1 and cam2; activeGlObjects reports one source rectangle for each.
            setGlVideoSprites(listOf(GlVideoSpriteConfig("cam1"), GlVideoSpriteConfig("cam2")), "cam1")
            addListener(object : MultiViewLayout.TrackListener {
                override fun onViewSizeChanged(width: Int, height: Int) {}
                override fun onTrackChanged2(trackId: String) { tracks += trackId }
            })
        }
        screen.view.addLayout(layout)
        layout.player = screen.player
        screen.player.load(MediaSourceWrapper(media))
        screen.player.play()
        PlayerTesting.await { screen.player.state == Player2.PlayerState.PLAYING }
        // Reports a frame of the given track, asks for a render, drains the main looper so
        // rendering runs, and returns each active object's source rectangle.
        fun show(trackId: String): List<RectF> {
            layout.onFrameReleased(System.nanoTime(), trackId)
            layout.requestRender()
            shadowOf(Looper.getMainLooper()).idle()
            return layout.activeGlObjects.map { it.source }
        }
        // Regions are divided by the frame size: cam1's 0–960 of 1920 and 0–540 of 1080 give 0 to
        // .5 on both axes, and cam2 gives .5 to 1.
        assertEquals(listOf(RectF(0f, 0f, .5f, .5f), RectF(.5f, .5f, 1f, 1f)), show("grid"))
        // A track without a grid gives the first sprite the whole frame and the second an empty
        // rectangle.
        assertEquals(listOf(RectF(0f, 0f, 1f, 1f), RectF()), show("cam1"))
        // Each change of track is reported once, in order.
        assertEquals(listOf("grid", "cam1"), tracks)
    }

    @Test
    fun containerLaysOutSevenTracksAsAGrid() {
        val container = MultiViewContainer(screen.activity)
        screen.view.addView(container)
        screen.view.bind(screen.player)
        val stream = MediaStream(Uri.parse(PlayerTesting.tinyMp4), VideoTrack(id = "v", height = 360))
        // Loads one stream with a multi-track set named cam0 up to cam(n−1), with cam0 first.
        fun load(tracks: Int) = screen.player.load(MediaSourceWrapper(Media(streamSets = listOf(StreamSet(listOf(stream), "0_FILE")),
            multiTrackSet = MultiTrackSet("cam0", List(tracks) { MultiTrack("cam$it") }))))
        load(7)
        // Seven tracks give a visible container holding a grid layout bound to the player; two
        // tracks give a list layout that replaces it as the only child.
        PlayerTesting.await { container.getChildAt(0) is GridMultiViewLayout }
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(screen.player, (container.getChildAt(0) as MultiViewLayout).player)
        load(2)
        PlayerTesting.await { container.getChildAt(0) is ListMultiViewLayout }
        assertEquals(1, container.childCount)
    }
}
