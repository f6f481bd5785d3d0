/*
 * Checks that FlavorManager starts as REAL and that setFlavor with a context stores and applies
 * the flavor; the test resets it to REAL at the end.
 */
package flavor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PreferenceManager

@RunWith(RobolectricTestRunner::class)
class FlavorManagerTest {
    @Test
    fun startsRealAndSetFlavorStoresTheFlavorAndSelectsByIt() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.init(context)
        // With a null context the flavor is not applied, so the manager still reports real.
        FlavorManager.setFlavor(null, BuildFlavor.QA)
        assertTrue(FlavorManager.isReal())

        FlavorManager.setFlavor(context, BuildFlavor.QA2)
        assertEquals(BuildFlavor.QA2, BuildFlavor.fromName(PreferenceManager.getInstance().getString(FlavorManager.BUILD_FLAVOR_KEY)))
        // For QA2, selectByFlavor picks its third argument.
        assertEquals(listOf("DEV", "DEV", "qa2"), listOf(FlavorManager.getFlavorName(), FlavorManager.getEnvironment().getHmacKey(),
            FlavorManager.selectByFlavor("dev", "qa", "qa2", "beta", "stage", "real")))
        assertEquals("QA2", BuildEnvironment.fromHost("api-qa2.example.com"))
        FlavorManager.setFlavor(context, BuildFlavor.REAL)
    }
}
