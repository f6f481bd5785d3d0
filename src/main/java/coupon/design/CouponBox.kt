package coupon.design

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input missing "coupon_box_settings" decodes to a default CouponBoxSettings().
 */
@Serializable
data class CouponBox(
    @SerialName("coupon_box_settings")
    val couponBoxSettings: CouponBoxSettings = CouponBoxSettings(),
)
