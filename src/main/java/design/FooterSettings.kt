package design

import kotlinx.serialization.Serializable

/**
 * Coupon page footer settings.
 */
@Serializable
class FooterSettings
