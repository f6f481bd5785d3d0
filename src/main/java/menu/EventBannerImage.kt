package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @Serializable
 * For Kotlinx Serialization. Makes the data class serializable/deserializable when parsing JSON.
 */
@Serializable
@SerialName("com.garnotra.ec.home.model.EventBannerImage")
data class EventBannerImage(

    // @SerialName text label inside @Serializable tells the data class the name of
    // the KEY in the key-value pair that contains the VALUE in the JSON.
    // If the value is to be imputed by code then the @SerialName text is irrelevant.

    /*
        The @SerialName value must match the OBJECT KEY in the JSON.
        If using named args in the data class (which is better for many, many fields of different
        datatypes) the arg name inside the parentheses can be named anything.
        if the field value is not supplied by the JSON the default value is inserted.
    */

    @SerialName("banner_description")
    val bannerDescription: String = "",
    @SerialName("image_name")
    val imageName: String = "",
    @SerialName("image_width")
    val imageWidth: Int = 360,
    @SerialName("image_height")
    val imageHeight: Int = 180,
    @SerialName("image_url")
    val imageUrl: String = "",
    @SerialName("redirection_link")
    val redirectionLink: String = "",
    @SerialName("sort_order")
    val sortOrder: Int = 99,

)
