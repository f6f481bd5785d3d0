/*
 * Holds a coupon box's design settings as one serializable value, with nested sections for block
 * settings, name, discount amount, button and validity period, plus a new-design flag.
 */
package coupon.design

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Each property has a default, so decoding fills absent JSON keys with default sections and false,
 * and an empty object yields a full design.
 */
@Serializable
@SerialName("com.garnotra.ec.data.coupon.design.CouponBoxDesign")
data class CouponBoxDesign(

    // 区块设置
    @SerialName("basic_settings") val basicSettings: BasicSettings = BasicSettings(),

    // 优惠券名称
    @SerialName("coupon_name") val couponName: CouponName = CouponName(),

    // 优惠金额
    @SerialName("discount_amount") val discountAmount: DiscountAmount = DiscountAmount(),

    // 按钮
    @SerialName("download_button") val downloadButton: DownloadButton2 = DownloadButton2(),

    @SerialName("is_new_design") val isNewDesign: Boolean = false,

    // 有效期
    @SerialName("validity_period") val validityPeriod: ValidityPeriod = ValidityPeriod()

)
