package coupon.design

import kotlinx.serialization.Serializable

/**
 * Validity period style of the coupon box design ("validity_period").
 */
@Serializable
class ValidityPeriod
