/*
 * Installs three packages into Robolectric's package manager and checks getInstalledCriminals. An
 * entry without a version matches any installed version and comes back with it. An entry with a
 * version matches only that exact version, and uninstalled entries drop out. filterBy then keeps
 * the entries whose kind is among the given ones.
 */
package com.naver.prismplayer.api

import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CriminalTest {
    @Test
    fun installedCriminalsMatchVersionOrWildcard() {
        val app = RuntimeEnvironment.getApplication()
        listOf("rec.any" to 7L, "car.audio" to 1143L, "car.other" to 5L).forEach { (name, version) ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name; longVersionCode = version })
        }
        val list = listOf(Criminal("rec.any", "screen_recorder"), Criminal("car.audio", "audio_focus", 1143),
            Criminal("car.other", "audio_focus", 1143), Criminal("not.installed", "screen_recorder"))
        val found = app.getInstalledCriminals(list)
        // car.other is installed at 5, not 1143, so it is left out; rec.any comes back with the
        // installed version 7.
        assertEquals(listOf(Criminal("rec.any", "screen_recorder", 7), Criminal("car.audio", "audio_focus", 1143)), found)
        assertEquals(listOf("car.audio"), found.filterBy("audio_focus", "media_button").map { it.packageName })
    }
}
