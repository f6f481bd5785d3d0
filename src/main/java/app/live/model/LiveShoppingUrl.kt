package app.live.model

import kotlinx.serialization.Serializable

/**
 * One live broadcast of "ongoing" or "upcoming".
 */
@Serializable
class LiveShoppingUrl
