/*
 * Serializable holder of live shopping URLs, encoded under a fixed serial name.
 */
package app.live.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.garnotra.ec.data.live.Data")
data class Data(
    @SerialName("live_shopping_urls") val liveShoppingUrls: LiveShoppingUrls = LiveShoppingUrls()
)
