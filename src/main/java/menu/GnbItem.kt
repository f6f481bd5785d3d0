/*
 * Holds one menu entry decoded by kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to false, an empty string or zero instead
 * of failing.
 */
@Serializable
@SerialName("com.garnotra.ec.home.model.GnbItem")
data class GnbItem(
    @SerialName("display_status")
    val displayStatus: Boolean = false,
    @SerialName("image")
    val image: String = "",
    @SerialName("name")
    val name: String = "",
    @SerialName("redirection_url")
    val redirectionUrl: String = "",
    @SerialName("sort_order")
    val sortOrder: Int = 0,
    @SerialName("type")
    val type: String = ""
)
