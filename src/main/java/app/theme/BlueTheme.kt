/*
 * Sets up a blue theme: a Theme subclass whose init block passes one style object to each
 * inherited setter, covering backgrounds, text, buttons, icons, indicators, tabs and toggles, and
 * adds a color scheme from BlueColorScheme. Each style is built from StyleAttribute pairs of an
 * AttributeType key and a value, which is a hex color string, a drawable resource id, a float
 * radius or a TextStyleType. A few hex values repeat across many roles, so changing the brand
 * color means editing each place it appears. Kotlin runs this init block once per instance, after
 * Theme's own constructor has finished.
 */
package app.theme

import attributes.AttributeType.ACTIVE_COLOR
import attributes.AttributeType.BACKGROUND_COLOR
import attributes.AttributeType.CORNER_RADIUS
import attributes.AttributeType.IMAGE_SOURCE
import attributes.AttributeType.INACTIVE_COLOR
import attributes.AttributeType.OUTLINE_COLOR
import attributes.AttributeType.TEXT_COLOR
import attributes.AttributeType.TEXT_STYLE
import attributes.TextStyleType
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute
import com.garnotra.ec.themes.Theme
import res.R
import schemes.BlueColorScheme
import styles.ButtonStyle
import styles.ImageViewStyle
import styles.StateColorStyle
import styles.TextViewStyle

class BlueTheme : Theme() {

    init {

        // The page background differs from the content and selected backgrounds, which both use
        // "#F4F9FF".
        setBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#FFFFFF"))
        )

        // Body text shares "#667084" with sub text, the dark background and the inactive tab, so
        // each of these must be changed separately.
        setTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#667084")
        ))

        // The active value "#3971FF" returns in the primary, filled and outline buttons, the
        // accent view and the toggle. The inactive value "#97B5FF" returns in the disabled button
        // and the toggle.
        setIndicatorStyle(
            StateColorStyle(
                StyleAttribute(ACTIVE_COLOR, "#3971FF"),
                StyleAttribute(INACTIVE_COLOR, "#97B5FF"),
            )
        )

        // The header, menu, close and footer icons use the same R.drawable ids as the purple
        // theme, so icons do not change between themes.
        setHeaderIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_header)
        ))

        setMenuIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_menu)
        ))

        setCloseIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_close)
        ))

        // The divider and the border share "#DCE8F8".
        setDividerStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#DCE8F8"))
        )
        setHighlightTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#444B59")
        ))

        // This is the only button style given CORNER_RADIUS (10f). The filled, disabled and
        // outline buttons leave it out.
        setPrimaryButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#3971FF"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),
            StyleAttribute(CORNER_RADIUS, 10f)
            )
        )

        setContentBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#F4F9FF"))
        )


        setAccentViewStyle(ImageViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#3971FF"),
        ))

        setSubTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#667084"),
        ))

        // This is the only style here that sets TEXT_STYLE. It is also a text style that carries a
        // background color.
        setLabelStyle(TextViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#FFFFFF"),
            StyleAttribute(TEXT_COLOR, "#444B59"),
            StyleAttribute(TEXT_STYLE, TextStyleType.REGULAR)
        ))

        setBorderStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#DCE8F8"))
        )
        setSelectedBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#F4F9FF"))
        )

        // The card background and the inverse text color share "#1B1E26".
        setCardStyle(ImageViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#1B1E26"),
        ))

        setInverseTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#1B1E26"),
        ))

        setDescriptionTextStyle(TextViewStyle( StyleAttribute(TEXT_COLOR, "#444B59"), ))

        setDarkBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#667084"))
        )
        // Background and outline are equal, so the outline does not stand out from the fill.
        setFilledButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#3971FF"),
            StyleAttribute(OUTLINE_COLOR, "#3971FF"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),

            )
        )
        setDisabledButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#97B5FF"),
            StyleAttribute(OUTLINE_COLOR, "#97B5FF"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),
        ))

        setFooterIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_footer),
        ))

        // Unlike the other buttons, this one has no BACKGROUND_COLOR. Only its outline and text
        // use the brand value.
        setOutlineButtonStyle(ButtonStyle(
            StyleAttribute(OUTLINE_COLOR, "#3971FF"),
            StyleAttribute(TEXT_COLOR, "#3971FF"),
        ))

        setTabStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#FFFFFF"),
            StyleAttribute(INACTIVE_COLOR, "#667084"),
            )
        )

        // The color scheme comes from a factory call, separate from the individual style
        // attributes set around it.
        setColorScheme(BlueColorScheme.create())

        // Active and inactive are identical, so the page indicator looks the same in both states.
        setPageIndicatorStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#FFFFFF"),
            StyleAttribute(INACTIVE_COLOR, "#FFFFFF"),
        ))

        setToggleStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#3971FF"),
            StyleAttribute(INACTIVE_COLOR, "#97B5FF"),
        ))

    }
}
