package coupon.design

import kotlinx.serialization.Serializable

/**
 * Discount amount style of the coupon box design ("discount_amount").
 */
@Serializable
class DiscountAmount
