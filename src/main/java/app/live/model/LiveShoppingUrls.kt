/*
 * Serializable model pairing an optional ongoing live URL with a list of upcoming ones.
 */
package app.live.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When fields are missing, they decode to a default LiveShoppingUrl and an empty list.
 */
@Serializable
@SerialName("com.garnotra.ec.data.live.LiveShoppingUrls")
data class LiveShoppingUrls(
    val ongoing: LiveShoppingUrl? = LiveShoppingUrl(),
    val upcoming: List<LiveShoppingUrl> = emptyList()
)
