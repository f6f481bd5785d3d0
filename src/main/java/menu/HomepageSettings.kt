/*
 * Serializable homepage settings whose snake_case keys map onto the two properties.
 */
package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to their defaults: an empty layout list and zero.
 */
@Serializable
data class HomepageSettings(
    @SerialName("module_layout")
    val moduleLayout: List<ModuleLayout> = emptyList(),
    @SerialName("native_homepage")
    val nativeHomepage: Int = 0,
)
