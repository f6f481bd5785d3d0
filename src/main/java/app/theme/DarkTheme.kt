/*
 * Defines the dark palette for the viewer by subclassing Theme and filling its style properties in
 * one init block. Each property gets a style wrapper built from StyleAttribute key/value pairs,
 * whose value may be a hex color string, an R.drawable id, a Float radius or a FontWeight.
 * LightTheme assigns the same properties in the same order, so a property added to one theme must
 * get a value in the other too.
 */
package app.theme

import attributes.FontWeight
import attributes.StyleKey
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute
import com.garnotra.ec.themes.Theme
import corners.DarkCornerStyles
import res.R
import styles.ImageStyle
import styles.OutlineStyle
import styles.StateColorStyle
import styles.TextColorStyle

/**
 * Has no members of its own, and each instance rebuilds every style object when it is constructed.
 */
class DarkTheme : Theme() {
    /**
     * Kotlin runs Theme's constructor before this block, so each assignment here replaces whatever
     * Theme held for that property.
     */
    init {
        /**
         * Live Commerce Common style
         */
        // colors
        backgroundColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#37364B"
            )
        )
        // The same white is reused for product list text and for the text of several outline and
        // order styles below.
        textColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        // This active/inactive pair reappears in productOrderQuantityPlusTextStateColorStyle, so
        // changing one without the other makes the plus control differ from the common state
        // colors.
        stateColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#6777EE"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#5A5A65"
            ),
        )

        // images
        playImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_play_dark
            )
        )
        // Like play and mute, this holds an R.drawable id under IMAGE_SOURCE, and LightTheme uses
        // the _light variants.
        pauseImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_pause_dark
            )
        )
        muteImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_mute_dark
            )
        )

        /**
         * Controller Style
         */
        controllerBackgroundColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#232131"
            )
        )
        // Controller text reuses the active state color rather than the common white.
        controllerTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#6777EE"
            )
        )

        // Attributes are passed by position: background, text, then a 10f CORNER_RADIUS; there is
        // no OUTLINE_COLOR entry, while LightTheme's feed outline has one.
        feedOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#6777EE"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            ),
            StyleAttribute(
                key = StyleKey.CORNER_RADIUS,
                value = 10f
            )
        )

        /**
         * Product List
         */
        productListColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#37364B"
            )
        )
        // Although typed as ImageStyle, this entry holds a hex color under BACKGROUND_COLOR rather
        // than an IMAGE_SOURCE drawable, so code reading it must look up that key.
        productListCloseIconImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#6777EE"
            )
        )

        productListTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        // Declared as TextColorStyle but given three positional attributes (background, text
        // color, FontWeight.REGULAR under TEXT_STYLE) instead of the named primary argument used
        // elsewhere.
        iconOutlineStyle = TextColorStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#2F2D3F"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_STYLE,
                value = FontWeight.REGULAR
            )
        )

        /**
         * ProductOrder
         */
        productOrderSheetColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#232131"
            )
        )
        // Same color as the sheet and the controller background, so the summary sits flush with
        // the sheet here; LightTheme gives the two different colors.
        productOrderSummaryColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#232131"
            )
        )
        productOrderCloseIconImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            )
        )
        productOrderTypeTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        productOrderSummaryTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#6777EE"
            )
        )
        // A ColorStyleBase keyed BACKGROUND_COLOR despite the text-oriented name.
        productOrderDeliveryTextColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            )
        )
        // Background and outline share one color, so the border does not stand apart from the
        // fill; the text is white.
        productOrderPaymentOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#6777EE"
            ),
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#6777EE"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        // An OutlineStyle, not an ImageStyle, whose fill and border both use the inactive state
        // color.
        productOrderChangeIconImageStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#5A5A65"
            ),
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#5A5A65"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        productOrderQuantityCountImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_quantity_count_dark
            )
        )

        // Holds only outline and text attributes, both the accent color; no BACKGROUND_COLOR is
        // set.
        productOrderChangeOptionButtonOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#6777EE"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#6777EE"
            )
        )
        // Active and inactive are both white, so switching state does not change the buy button's
        // text color in this theme.
        productOrderBuyButtonStateTextColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#FFFFFF"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#FFFFFF"
            ),
        )
        // Corners come from DarkCornerStyles.getInstance() instead of being built inline, so
        // corner values are edited there.
        productOrderCornerStyle = DarkCornerStyles.getInstance()
        // White in both states, the same as in LightTheme.
        productOrderQuantityMinusTextStateColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#FFFFFF"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#FFFFFF"
            )
        )
        // Reuses the common stateColorStyle pair, so the plus control dims to the same inactive
        // color as other state-aware elements.
        productOrderQuantityPlusTextStateColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#6777EE"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#5A5A65"
            )
        )
    }
}
