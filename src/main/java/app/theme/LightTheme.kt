/*
 * Defines the light palette by subclassing Theme and assigning, in one init block, the same style
 * properties that DarkTheme sets, in the same order, so the two files can be compared entry by
 * entry. Each wrapper takes StyleAttribute key/value pairs whose values are hex color strings,
 * R.drawable ids, a 10f corner radius or a FontWeight. Most colors come from a short set of hex
 * strings reused across properties, so changing one shade means finding every place it repeats.
 */
package app.theme

import attributes.FontWeight
import attributes.StyleKey
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute
import com.garnotra.ec.themes.Theme
import corners.LightCornerStyles
import res.R
import styles.ImageStyle
import styles.OutlineStyle
import styles.StateColorStyle
import styles.TextColorStyle

/**
 * Like DarkTheme, it has no members and does all its work during construction.
 */
class LightTheme : Theme() {
    /**
     * Runs after Theme's constructor, so these assignments replace any values Theme set for the
     * same properties.
     */
    init {
        // colors
        backgroundColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            )
        )
        // Shared with productListTextColorStyle and the feed outline's text color.
        textColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#667084"
            )
        )
        // The active value is reused for the close icon, delivery, payment and change-option
        // styles; the inactive value returns in the change icon, the feed outline border and the
        // plus control.
        stateColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#444B59"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#AEB4C6"
            ),
        )

        // images
        playImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_play_light
            )
        )
        // The drawable ids point to the _light counterparts of DarkTheme's icons.
        pauseImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_pause_light
            )
        )
        muteImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_mute_light
            )
        )

        //controller
        controllerBackgroundColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#E2E5EA"
            )
        )
        // This text color is not the common textColorStyle one, but it is reused for the icon
        // outline text, the order close icon and the order type text.
        controllerTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#1B1E26"
            )
        )
        // Four attributes, including an OUTLINE_COLOR equal to the inactive state color and a 10f
        // corner radius; DarkTheme's version has no outline color.
        feedOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#667084"
            ),
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#AEB4C6"
            ),
            StyleAttribute(
                key = StyleKey.CORNER_RADIUS,
                value = 10f
            ),
        )

        // Product List
        productListColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            )
        )
        // An ImageStyle that holds the active state color under BACKGROUND_COLOR rather than an
        // IMAGE_SOURCE drawable.
        productListCloseIconImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#444B59"
            )
        )

        productListTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#667084"
            )
        )
        // TextColorStyle built by position from background, text color and FontWeight.REGULAR,
        // mirroring DarkTheme's iconOutlineStyle with light values.
        iconOutlineStyle = TextColorStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#F4F5F8"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#1B1E26"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_STYLE,
                value = FontWeight.REGULAR
            )
        )

        // ProductOrder
        productOrderSheetColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#E2E5EA"
            )
        )
        // The summary is white while the sheet behind it uses the controller background color, so
        // the summary stands apart; in DarkTheme both share one color.
        productOrderSummaryColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#FFFFFF"
            )
        )
        productOrderCloseIconImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#1B1E26"
            )
        )
        productOrderTypeTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#1B1E26"
            )
        )
        productOrderSummaryTextColorStyle = TextColorStyle(
            primary = StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#68707C"
            )
        )
        // A ColorStyleBase keyed BACKGROUND_COLOR despite the name, set to the active state color.
        productOrderDeliveryTextColorStyle = ColorStyleBase(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#444B59"
            )
        )
        // Fill and outline both use the active state color, with white text.
        productOrderPaymentOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#444B59"
            ),
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#444B59"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        // An OutlineStyle whose fill and outline use the inactive state color, with white text.
        productOrderChangeIconImageStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.BACKGROUND_COLOR,
                value = "#AEB4C6"
            ),
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#AEB4C6"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#FFFFFF"
            )
        )
        productOrderQuantityCountImageStyle = ImageStyle(
            StyleAttribute(
                key = StyleKey.IMAGE_SOURCE,
                value = R.drawable.ic_quantity_count_light
            )
        )

        // Outline and text both use the active state color; no background attribute is set.
        productOrderChangeOptionButtonOutlineStyle = OutlineStyle(
            StyleAttribute(
                key = StyleKey.OUTLINE_COLOR,
                value = "#444B59"
            ),
            StyleAttribute(
                key = StyleKey.TEXT_COLOR,
                value = "#444B59"
            )
        )
        // Unlike DarkTheme, the two states differ: white when active and the active state color
        // when inactive.
        productOrderBuyButtonStateTextColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#FFFFFF"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#444B59"
            ),
        )
        // Corners come from LightCornerStyles.getInstance(), which DarkTheme matches with
        // DarkCornerStyles.
        productOrderCornerStyle = LightCornerStyles.getInstance()
        // White in both states, so the minus text does not change color with state.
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
        // Same active/inactive pair as stateColorStyle, so changing the common state colors needs
        // a matching change here.
        productOrderQuantityPlusTextStateColorStyle = StateColorStyle(
            active = StyleAttribute(
                key = StyleKey.ACTIVE_COLOR,
                value = "#444B59"
            ),
            inactive = StyleAttribute(
                key = StyleKey.INACTIVE_COLOR,
                value = "#AEB4C6"
            )
        )
    }
}
