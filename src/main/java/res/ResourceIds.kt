/*
 * Re-exposes generated R ids as plain vals grouped in nested objects, so the dialog and animation
 * code reads them through one place.
 */
package res

/** The resource ids the dialog buttons and animation helper read, under the names they use. */
object ResourceIds {
    /**
     * The lowercase object names mirror R's nested classes, so a call such as ResourceIds.id.x
     * reads like R.id.x.
     */
    object id {
        val tv_positive_btn = R.id.tv_positive_btn
        val tv_negative_btn = R.id.tv_negative_btn
        val view_top_border = R.id.view_top_border
        val space_button_top_padding = R.id.space_button_top_padding
        val space_button_bottom_padding = R.id.space_button_bottom_padding
        val layout_positive_btn = R.id.layout_positive_btn
    }

    object layout {
        val dialog_common_button = R.layout.dialog_common_button
        val dialog_common_positive_button = R.layout.dialog_common_positive_button
    }

    object StringIds {
        val positive_button_default_text = R.string.positive_button_default_text
    }

    object Anim {
        val scaleUp = R.anim.scale_up
    }
}
