/*
 * Decodes small JSON samples with the default kotlinx Json into the homepage, coupon box and live
 * shopping models. It checks that snake_case keys map to fields and that absent keys take
 * defaults.
 */
package menu

import app.live.model.LiveShopping
import coupon.design.CouponBox
import coupon.design.CouponBoxDesign
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialModelsTest {
    @Test
    fun eachAreaParsesItsJsonWithDefaultsForMissingKeys() {
        // Default Json rejects unknown keys, so every key in these samples must exist in the
        // models.
        val home = Json.decodeFromString<HomepageSettings>("""{"native_homepage":1,"module_layout":[{"type":"product",
            "product_list":[{"product_name":"Tee","mobile_price":"9.90"}],"gnb":{"gnb_items":[{"name":"Home","sort_order":1}]}}]}""")
        val module = home.moduleLayout.single()
        // sortOrder and backgroundColor are absent from the sample, so 99 and #FFFFFF are
        // defaults.
        assertEquals(listOf("product", "Tee", "9.90", "99", "Home", "#FFFFFF"), listOf(module.type, module.productList[0].productName,
            module.productList[0].mobilePrice, module.productList[0].sortOrder.toString(), module.gnb.gnbItems[0].name, module.gnb.backgroundColor))

        val box = Json.decodeFromString<CouponBox>("""{"coupon_box_settings":{},"content":{"design":{"header":{"color":"#112233"},
            "layout":{"button_name":"Get"},"is_default":false},"page":{"type":"web","url":"coupon.html"}}}""")
        val design = box.content!!.design!!
        // The layout has no background color, so #252935 is a default; the empty
        // coupon_box_settings object decodes as well.
        assertEquals(listOf("#112233", "Get", "#252935", false, "web", "coupon.html"), listOf(design.header!!.color, design.layout!!.buttonName,
            design.layout!!.backgroundColor, design.isDefault, box.content!!.page!!.type, box.content!!.page!!.url))
        assertEquals(15, Json.decodeFromString<CouponBoxDesign>("""{"is_new_design":true,"download_button":{"text_size":15}}""").downloadButton.textSize)
        // Empty objects decode as items made entirely of defaults.
        val items = Json.decodeFromString<coupon.items.Data>("""{"coupon_box_items":[{},{}],"is_used":true}""")
        assertEquals(2 to true, items.couponBoxItems.size to items.isUsed)

        // An explicit null for ongoing stays null.
        val live = Json.decodeFromString<LiveShopping>("""{"data":{"live_shopping_urls":{"ongoing":null,"upcoming":[{},{}]}}}""")
        assertNull(live.data.liveShoppingUrls.ongoing)
        assertEquals(2, live.data.liveShoppingUrls.upcoming.size)
    }
}
