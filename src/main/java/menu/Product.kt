/*
 * Holds one product entry decoded with kotlinx.serialization, mapping snake_case keys to
 * properties; every field has a default, so absent keys decode to empty strings or a sort order of
 * 99.
 */
package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the descriptor name, which polymorphic serialization writes as
 * the type discriminator.
 */
@Serializable
@SerialName("com.garnotra.ec.home.model.Product")
data class Product(
    @SerialName("formatted_mobile_price")
    val formattedMobilePrice: String = "",
    @SerialName("formatted_product_price")
    val formattedProductPrice: String = "",
    @SerialName("mobile_price")
    val mobilePrice: String = "",
    @SerialName("product_image")
    val productImage: String = "",
    @SerialName("product_name")
    val productName: String = "",
    @SerialName("product_price")
    val productPrice: String = "",
    @SerialName("redirection_link")
    val redirectionLink: String = "",
    @SerialName("sort_order")
    val sortOrder: Int = 99
)
