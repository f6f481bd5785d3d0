package coupon.items

import kotlinx.serialization.Serializable

/**
 * One coupon of the "coupon_box_items" list.
 */
@Serializable
class CouponBoxItem
