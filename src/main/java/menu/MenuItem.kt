/*
 * Describes one menu entry, read from or written to snake_case keys with kotlinx.serialization.
 */
package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys that are absent fall back to the defaults, such as a sort order of 99.
 */
@Serializable
data class MenuItem(
    @SerialName("display_status")
    val displayStatus: Boolean = false,

    val name: String = "",

    @SerialName("redirection_url")
    val redirectionUrl: String = "",

    @SerialName("sort_order")
    val sortOrder: Int = 99
)
