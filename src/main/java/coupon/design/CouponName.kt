package coupon.design

import kotlinx.serialization.Serializable

/**
 * Coupon name style of the coupon box design ("coupon_name").
 */
@Serializable
class CouponName
