/*
 * Describes a navigation menu decoded with kotlinx.serialization, where absent fields fall back to
 * empty strings or an empty item list.
 */
package menu

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Each property reads from a snake_case key given by its SerialName, not from its Kotlin name.
 */
@Serializable
@SerialName("com.garnotra.ec.home.model.NavigationMenu")
data class NavigationMenu(
    @SerialName("background_color") val backgroundColor: String = "",
    @SerialName("menu_items") val menuItems: List<MenuItem> = emptyList(),
    @SerialName("text_color") val textColor: String = ""
)
