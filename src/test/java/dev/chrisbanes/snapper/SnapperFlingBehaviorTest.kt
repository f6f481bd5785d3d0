/*
 * Checks that rememberSnapperFlingBehavior yields a behavior for a fresh LazyListState when
 * composed in a bare composition with no UI. The composition uses a do-nothing applier over Unit,
 * a recomposer on the unconfined dispatcher and a density supplied through LocalDensity.
 */
package dev.chrisbanes.snapper

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalSnapperApi::class)
@RunWith(RobolectricTestRunner::class)
class SnapperFlingBehaviorTest {
    @Test
    fun libraryLazyListEntryBuildsTheBehaviorThroughTheTreeFacade() {
        var behavior: SnapperFlingBehavior? = null
        // No nodes are emitted, so every tree operation can be ignored.
        val applier = object : AbstractApplier<Unit>(Unit) {
            override fun insertTopDown(index: Int, instance: Unit) {}
            override fun insertBottomUp(index: Int, instance: Unit) {}
            override fun remove(index: Int, count: Int) {}
            override fun move(from: Int, to: Int, count: Int) {}
            override fun onClear() {}
        }
        val composition = Composition(applier, Recomposer(Dispatchers.Unconfined))
        // setContent composes at once, so behavior is already set when the assertion runs.
        composition.setContent {
            // A density of 1 makes one dp equal one pixel.
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                behavior = rememberSnapperFlingBehavior(LazyListState())
            }
        }
        assertNotNull(behavior)
        composition.dispose()
    }
}
