package app.live.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing "data" decodes to a default Data; serial name is fixed, not the class path.
 */
@Serializable
@SerialName("com.garnotra.ec.data.live.LiveShopping")
data class LiveShopping(
    val data: Data = Data()
)
