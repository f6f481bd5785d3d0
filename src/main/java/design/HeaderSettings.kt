package design

import kotlinx.serialization.Serializable

/**
 * Coupon page header; color is a "#RRGGBB" text.
 */
@Serializable
class HeaderSettings(val color: String? = null)
