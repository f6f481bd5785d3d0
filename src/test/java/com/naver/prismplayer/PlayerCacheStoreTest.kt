package com.naver.prismplayer

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerCacheStoreTest {
    @Test
    fun keepsPlayerIdAndCacheKey() {
        val app = RuntimeEnvironment.getApplication()
        // the application's start called Player2.init: a second init would make a second id, and each store
        // writes back all it has read, so the two could end in either order
        val id = Player2.config.playerId
        val key = PlayerCacheStore(app).cacheSecretKey
        assertEquals(32, key.size)
        val file = app.getSharedPreferences("com.naver.prismplayer.pref", 0)
        // the stores write on the player's one background thread, in order: once this runs, every write is done
        var written = false
        com.naver.prismplayer.scheduler.Scheduler.schedule { written = true }
        PlayerTesting.await { written }
        assertEquals("2", file.getString("version", null))
        val again = PlayerCacheStore(app)
        assertEquals(id, again.playerId)
        assertArrayEquals(key, again.cacheSecretKey)
    }
}
