/*
 * Tests of sprite-sheet seek thumbnails and of the live thumbnail loader's cache. sprite() writes
 * a blank 500×180 PNG sheet and describes it as 15 tiles of 100×60, five per row, each covering
 * one interval of playback. A position selects tile position / interval, at column tile % 5 and
 * row tile / 5. The view tests check that the image matrix maps that tile's rectangle exactly onto
 * the view's bounds, and the provider test checks the rectangles it reports. The last test checks
 * which URLs the live loader requests again after its cache is full.
 */
package com.naver.prismplayer.ui

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.Media
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.ui.thumbnail.SpriteThumbnailProvider
import com.naver.prismplayer.ui.thumbnail.ThumbnailProvider
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.SeekBar
import com.naver.prismplayer.MediaSourceWrapper
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.R
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.ui.component.SeekThumbnailImageView
import com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom.ShoppingLiveCustomSeekBar
import com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom.ShoppingLiveCustomSeekThumbnailImageView
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {
    /** 3 rows × 5 columns of 100×60 tiles, one each [interval] ms. */
    private fun sprite(interval: Long = 1000): ThumbnailSprite {
        val app = RuntimeEnvironment.getApplication()
        // setSingletonInstance throws once a singleton is already set, and sprite() runs in
        // several tests of the same process, so a failure here is ignored.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(app).build()) }
        val sheet = File(app.cacheDir, "sheet.png").apply {
            // 500 × 180 is five columns of 100 px by three rows of 60 px.
            outputStream().use { Bitmap.createBitmap(500, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return ThumbnailSprite(listOf(Uri.fromFile(sheet)), 100, 60, 15, 3, 5, interval)
    }

    @Test
    fun seekThumbnailShowsTheTileOfTheSeekPosition() {
        val sprite = sprite()
        val screen = PlayerScreen()
        val stream = MediaStream(Uri.parse(PlayerTesting.tinyMp4), VideoTrack(id = "v", height = 360))
        screen.player.load(MediaSourceWrapper(Media(listOf(StreamSet(listOf(stream), "0_FILE")), coverInfo = CoverInfo(sprite = sprite))))
        // The sprites reach uiContext only after the media loads, and the sheet image arrives
        // later still, so the test waits for both.
        PlayerTesting.await { screen.view.uiContext!!.thumbnailSprites.value.isNotEmpty() }
        val thumbnail = screen.find<SeekThumbnailImageView>(R.id.seekThumbnailImageView)
        PlayerTesting.await { thumbnail.drawable != null }
        // At 7 500 ms with one tile per 1 000 ms, the tile is 7 500 / 1 000 = 7, which is row 7 /
        // 5 = 1 and column 7 % 5 = 2, covering x 200–300 and y 60–120 in the sheet.
        thumbnail.onSeekProgressChanged(SeekBar(screen.activity), 7_500, true, false)
        // tile 7: row 1, column 2 fills the view
        val corner = floatArrayOf(200f, 60f, 300f, 120f).also { thumbnail.imageMatrix.mapPoints(it) }
        // Mapping the tile's corners through imageMatrix yields the view's corners, so the tile
        // alone is scaled to fill the view.
        assertEquals(listOf(0f, 0f, thumbnail.width.toFloat(), thumbnail.height.toFloat()), corner.toList())
        assertTrue(thumbnail.width > 0)
        screen.close()
    }

    @Test
    fun viewerSeekThumbnailTakesTheTileRatioAndShowsTheTileOfADragOnTheSeekBar() {
        val sprite = sprite(interval = 100)
        // The custom viewer layout supplies its own seek bar and thumbnail view under the same
        // ids.
        val screen = PlayerScreen(R.layout.shopping_live_viewer_player_view)
        val stream = MediaStream(Uri.parse(PlayerTesting.tinyMp4), VideoTrack(id = "v", height = 360))
        screen.player.load(MediaSourceWrapper(Media(listOf(StreamSet(listOf(stream), "0_FILE")), coverInfo = CoverInfo(sprite = sprite))))
        val thumbnail = screen.find<ShoppingLiveCustomSeekThumbnailImageView>(R.id.seekThumbnailImageView)
        // The size is set from the tile ratio only after the sprite loads, hence the wait. The
        // ratio is 60 / 100 = 0.6, and 56 / 0.6 = 93.3 is cut to 93. The asserted 56 px matches 56
        // dp at a density of 1.
        PlayerTesting.await { thumbnail.layoutParams.height > 0 }
        // 100x60 tiles: 56 dp high and 56 / 0.6 wide
        assertEquals(56 to 93, thumbnail.layoutParams.run { height to width })
        // a drag to 40 % of the 1 s media: the tile of its position (one each 100 ms) fills the view
        val bar = screen.find<ShoppingLiveCustomSeekBar>(R.id.seekBar)
        screen.player.play()
        PlayerTesting.await { bar.max == screen.player.duration.toInt() && thumbnail.drawable != null }
        // Pausing after max and the drawable are ready means only the drag below moves the bar's
        // progress.
        screen.player.pause()
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width * 0.1f, bar.height / 2f, 0))
        // The drag ends at 40 % of the bar's width, about 400 ms of the 1 s clip. Thumb padding
        // can shift the progress, so tile 3 or 4 is accepted.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.width * 0.4f, bar.height / 2f, 0))
        // One tile per 100 ms, so progress / 100 is the tile. Tiles 3 and 4 are both in row 0, at
        // x tile × 100 and y 0–60.
        val tile = bar.progress / 100
        assertTrue(tile in 3..4)
        val corner = floatArrayOf(tile * 100f, 0f, tile * 100f + 100, 60f).also { thumbnail.imageMatrix.mapPoints(it) }
        assertEquals(listOf(0f, 0f, thumbnail.width.toFloat(), thumbnail.height.toFloat()), corner.toList())
        screen.close()
    }

    @Test
    fun tileOfPositionInSpriteSheet() {
        val sprite = sprite()
        val tiles = mutableListOf<RectF>()
        // The listener keeps only tile rectangles; bitmaps and errors are ignored.
        val provider = SpriteThumbnailProvider().apply {
            listener = object : ThumbnailProvider.Listener {
                override fun onBitmapReady(bitmap: Bitmap?, isNew: Boolean) {}
                override fun onError(e: Exception?) {}
                override fun onTileRect(rect: RectF, isFirst: Boolean) { tiles += rect }
            }
            setMedia(Media(duration = 15_000, coverInfo = CoverInfo(sprite = sprite)))
        }
        PlayerTesting.await { provider.isLoaded && tiles.isNotEmpty() }
        provider.position = 7_500
        // The rectangle reported on load is tile 0. Position 7 500 then gives tile 7, at
        // 200,60–300,120.
        assertEquals(listOf(RectF(0f, 0f, 100f, 60f), RectF(200f, 60f, 300f, 120f)), tiles)
        // an item without sheets keeps the items after it on their own sheets
        provider.setMedia(Media(mediaList = listOf(Media(duration = 5_000), Media(duration = 15_000, coverInfo = CoverInfo(sprite = sprite)))))
        // The playlist position 19 500 minus the first item's 5 000 ms is 14 500 ms into the
        // second item. That is tile 14, at row 2 and column 4, so 400,120–500,180 on that item's
        // own sheet.
        provider.position = 5_000 + 14_500
        assertEquals(RectF(400f, 120f, 500f, 180f), tiles.last())
    }

    @Test
    fun liveThumbnailsAreCachedAndTheLeastRecentlyUsedMakesRoom() {
        val asked = mutableListOf<String>()
        val loader = createThumbnailLoader(object : ImageLoader {
            // Records every requested URL and answers synchronously with a 1×1 bitmap, so each
            // load completes before the next starts.
            override fun loadImage(url: String, callback: (bitmap: Bitmap?, error: Exception?) -> Unit) {
                asked += url
                callback(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null)
            }
        }, isLive = true)
        val live = Media(metadata = com.naver.prismplayer.MediaMetadata(liveThumbnails = listOf(com.naver.prismplayer.LiveThumbnail("https://t/{s}.jpg", 1, 1000, "{s}", emptyMap()))))
        (0..100).forEach { loader.load(live, it * 1000L) { _, _ -> } }
        loader.load(live, 100_000) { _, _ -> }
        loader.load(live, 0) { _, _ -> }
        // Position 100 000 is served from the cache with no request, but position 0 is requested
        // again. The cache holds fewer than 101 entries and evicted the least recently used one
        // first.
        assertEquals(listOf("https://t/0.jpg"), asked.drop(101))
    }
}
