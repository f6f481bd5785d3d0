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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {
    @Test
    fun tileOfPositionInSpriteSheet() {
        val app = RuntimeEnvironment.getApplication()
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(app).build()) }
        val sheet = File(app.cacheDir, "sheet.png").apply {
            outputStream().use { Bitmap.createBitmap(500, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // 3 rows × 5 columns of 100×60 tiles, one a second
        val sprite = ThumbnailSprite(listOf(Uri.fromFile(sheet)), 100, 60, 15, 3, 5, 1000)
        val tiles = mutableListOf<RectF>()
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
        assertEquals(listOf(RectF(0f, 0f, 100f, 60f), RectF(200f, 60f, 300f, 120f)), tiles)
    }
}
