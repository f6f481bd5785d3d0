/*
 * Serializable coupon box model holding its settings and optional content, which pairs a page
 * design with the page it belongs to. Every property has a default, so absent keys decode to
 * defaults or null instead of failing.
 */
package coupon.design

import design.BottomSettings
import design.DisplaySettings
import design.FooterSettings
import design.HeaderSettings
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CouponBox(
    @SerialName("coupon_box_settings")
    val couponBoxSettings: CouponBoxSettings = CouponBoxSettings(),
    val content: Content? = null,
) {
    /** The coupon page's design and where the page is. */
    @Serializable
    class Content(val design: Design? = null, val page: Page? = null)

    /**
     * The JSON key is_default maps to isDefault, which is null when the key is absent or null.
     */
    @Serializable
    class Design(
        val header: HeaderSettings? = null,
        val footer: FooterSettings? = null,
        val bottom: BottomSettings? = null,
        val layout: DownloadButton2? = null,
        val display: DisplaySettings? = null,
        @SerialName("is_default") val isDefault: Boolean? = null,
    )

    /** type: "app" or mobile web; url: the coupon page. */
    @Serializable
    class Page(val type: String? = null, val url: String? = null)
}
