package design

import kotlinx.serialization.Serializable

/**
 * Coupon page display settings.
 */
@Serializable
class DisplaySettings
