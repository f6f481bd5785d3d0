package design

import kotlinx.serialization.Serializable

/**
 * Coupon page bottom bar settings.
 */
@Serializable
class BottomSettings
