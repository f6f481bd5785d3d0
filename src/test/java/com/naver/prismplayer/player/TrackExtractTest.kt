/*
 * Reads the tracks of the local tiny MP4 with the extract extension and checks for one 32x32 video
 * track and one single-channel audio track. The test waits with PlayerTesting.await until the
 * callback has set bundle.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.exocompat.extract
import com.naver.prismplayer.player.quality.TrackBundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackExtractTest {
    @Test
    fun readsTracksOfAFile() {
        Player2.init(RuntimeEnvironment.getApplication())
        var bundle: TrackBundle? = null
        PlayerTesting.tinyMp4.extract { trackBundle, _ -> bundle = trackBundle }
        PlayerTesting.await { bundle != null }
        assertEquals(listOf(32 to 32), bundle!!.videos!!.map { it.width to it.height })
        assertEquals(listOf(1), bundle!!.audios!!.map { it.channelCount })
    }
}
