package coupon.design

import kotlinx.serialization.Serializable

/**
 * Coupon box settings under "coupon_box_settings"; keys it does not declare are skipped.
 */
@Serializable
class CouponBoxSettings
