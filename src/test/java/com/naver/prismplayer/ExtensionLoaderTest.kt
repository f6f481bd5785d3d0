/*
 * Checks that, with the optional extensions absent, each ExtensionLoader factory returns null and
 * NCG reports unavailable, all without throwing.
 */
package com.naver.prismplayer

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtensionLoaderTest {
    @Test
    fun absentExtensionsGiveNothing() {
        assertNull(ExtensionLoader.createGaudioProcessorFactory())
        assertNull(ExtensionLoader.createMd360Renderer(RuntimeEnvironment.getApplication()))
        assertNull(ExtensionLoader.createDvaVideoFilter(RuntimeEnvironment.getApplication(), "meta"))
        assertFalse(ExtensionLoader.isNcgAvailable())
    }
}
