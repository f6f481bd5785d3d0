package coupon.design

import kotlinx.serialization.Serializable

/**
 * Block settings of the coupon box design ("basic_settings").
 */
@Serializable
class BasicSettings
