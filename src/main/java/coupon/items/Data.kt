/*
 * Serializable coupon box payload holding its items and a used flag.
 */
package coupon.items

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to an empty item list and false.
 */
@Serializable
@SerialName("com.garnotra.ec.data.coupon.items.Data")
data class Data(
    @SerialName("coupon_box_items")
    val couponBoxItems: List<CouponBoxItem> = listOf(),
    @SerialName("is_used")
    val isUsed: Boolean = false
)
