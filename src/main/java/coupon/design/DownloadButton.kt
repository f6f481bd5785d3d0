/*
 * Describes the serializable style of a coupon download button; kotlinx.serialization fills in
 * each default when its JSON field is missing.
 */
package coupon.design

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.garnotra.ec.data.coupon.design.DownloadButton")
data class DownloadButton(
    @SerialName("background_color") val backgroundColor: String = "#252935",
    @SerialName("button_name") val buttonName: String = "할인쿠폰 다운로드",
    @SerialName("icon_color") val iconColor: String = "#9DA3B6",
    @SerialName("text_color") val textColor: String = "#FFFFFF",
    @SerialName("text_size") val textSize: Int = 13,
)

/**
 * Only another name for DownloadButton, so it shares the same serializer and serial name.
 */
typealias DownloadButton2 = DownloadButton
