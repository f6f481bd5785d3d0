/*
 * Holds the current build flavor as process-wide state and derives the environment, a name group
 * and per-flavor values from it. The flavor is read from preferences once, when the object is
 * initialized, and only when isDebugBuild returns true. setFlavor replaces it in memory and
 * persists its name, so a later initialization reads it back.
 */
package flavor

import android.content.Context
import preferences.PreferenceManager

object FlavorManager {

    const val BUILD_FLAVOR_KEY = "build_flavor"
    private var currentFlavor: BuildFlavor = if (isDebugBuild()) {
        val flavorName = PreferenceManager.getInstance().getString(BUILD_FLAVOR_KEY, "real")
        BuildFlavor.fromName(flavorName)
    } else {
        BuildFlavor.fromName("real")
    }

    fun isDebugBuild(): Boolean = false

    fun getFlavor() = currentFlavor

    /**
     * Collapses the six flavors into three names, matching BuildEnvironment.getHmacKey: QA becomes
     * DEV's name and BETA becomes STAGE's.
     */
    fun getFlavorName() = when (currentFlavor) {
        BuildFlavor.DEV -> BuildFlavor.DEV.name
        BuildFlavor.BETA -> BuildFlavor.STAGE.name
        BuildFlavor.STAGE -> BuildFlavor.STAGE.name
        BuildFlavor.QA,
        BuildFlavor.QA2 -> BuildFlavor.DEV.name
        else -> BuildFlavor.REAL.name
    }

    fun getEnvironment() = when (currentFlavor) {
        BuildFlavor.DEV -> BuildEnvironment.DEV
        BuildFlavor.QA -> BuildEnvironment.QA
        BuildFlavor.QA2 -> BuildEnvironment.QA2
        BuildFlavor.BETA -> BuildEnvironment.BETA
        BuildFlavor.STAGE -> BuildEnvironment.STAGE
        else -> BuildEnvironment.REAL
    }

    fun isReal(): Boolean = currentFlavor == BuildFlavor.REAL

    fun isProductionLike(): Boolean = isReal() || isStage() || isBeta()

    private fun isStage() = currentFlavor == BuildFlavor.STAGE

    private fun isBeta() = currentFlavor == BuildFlavor.BETA

    /**
     * A null context leaves the flavor unchanged; otherwise the context is not used.
     */
    fun setFlavor(context: Context?, flavor: BuildFlavor) {
        if (context == null) return
        currentFlavor = flavor
        PreferenceManager.getInstance().putString(BUILD_FLAVOR_KEY, flavor.name)
    }

    /**
     * The when has no else branch, so each new flavor needs its own branch here.
     */
    fun selectByFlavor(
        dev: String,
        qa: String,
        qa2: String,
        beta: String,
        stage: String,
        real: String
    ) = when (currentFlavor) {
        BuildFlavor.DEV -> dev
        BuildFlavor.QA -> qa
        BuildFlavor.QA2 -> qa2
        BuildFlavor.BETA -> beta
        BuildFlavor.STAGE -> stage
        BuildFlavor.REAL -> real
    }
}
