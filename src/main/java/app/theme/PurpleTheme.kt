/*
 * Sets up a purple theme the same way as the blue one: the init block hands each inherited Theme
 * setter a style built from StyleAttribute key/value pairs, and adds a scheme from
 * PurpleColorScheme. The roles, attribute keys, icon drawables and primary corner radius match the
 * blue theme. Only the hex values differ, with "#7956DE" as the brand value in place of the blue.
 * The setters run once per instance, after the Theme constructor.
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
import schemes.PurpleColorScheme
import styles.ButtonStyle
import styles.ImageViewStyle
import styles.StateColorStyle
import styles.TextViewStyle

class PurpleTheme : Theme() {

    init {

        setBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#FFFFFF"))
        )

        setTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#667084")
        ))

        // The active value "#7956DE" returns in the highlight text, the primary, filled and
        // outline buttons, the accent view, the selected background and the toggle. The inactive
        // value "#BCABEF" returns in the disabled button and the toggle.
        setIndicatorStyle(
            StateColorStyle(
                StyleAttribute(ACTIVE_COLOR, "#7956DE"),
                StyleAttribute(INACTIVE_COLOR, "#BCABEF"),
            )
        )

        setHeaderIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_header)
        ))

        setMenuIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_menu)
        ))

        setCloseIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_close)
        ))

        setDividerStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#D6DAE1"))
        )
        // Unlike the blue theme, the highlight text takes the brand value rather than a grey.
        setHighlightTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#7956DE")
        ))

        // The primary button keeps the 10f CORNER_RADIUS. No other button here sets a radius.
        setPrimaryButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#7956DE"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),
            StyleAttribute(CORNER_RADIUS, 10f)
            )
        )

        // Here the content background equals the page background.
        setContentBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#FFFFFF"))
        )


        setAccentViewStyle(ImageViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#7956DE"),
        ))

        setSubTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#667084"),
        ))

        // The label background "#F4F5F8" appears nowhere else in this theme.
        setLabelStyle(TextViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#F4F5F8"),
            StyleAttribute(TEXT_COLOR, "#667084"),
            StyleAttribute(TEXT_STYLE, TextStyleType.REGULAR)
        ))

        setBorderStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#D6DAE1"))
        )
        // The selected background uses the brand value, not a pale tint as in the blue theme.
        setSelectedBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#7956DE"))
        )

        // The card background and the inverse text are both "#FFFFFF", the same value as the page
        // background.
        setCardStyle(ImageViewStyle(
            StyleAttribute(BACKGROUND_COLOR, "#FFFFFF"),
        ))

        setInverseTextStyle(TextViewStyle(
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),
        ))

        setDescriptionTextStyle(TextViewStyle( StyleAttribute(TEXT_COLOR, "#667084"), ))

        // The dark background "#444B59" is also the inactive tab color.
        setDarkBackgroundStyle(
            ColorStyleBase(StyleAttribute(BACKGROUND_COLOR, "#444B59"))
        )
        setFilledButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#7956DE"),
            StyleAttribute(OUTLINE_COLOR, "#7956DE"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),

            )
        )
        setDisabledButtonStyle(ButtonStyle(
            StyleAttribute(BACKGROUND_COLOR, "#BCABEF"),
            StyleAttribute(OUTLINE_COLOR, "#BCABEF"),
            StyleAttribute(TEXT_COLOR, "#FFFFFF"),
        ))

        setFooterIconStyle(ImageViewStyle(
            StyleAttribute(IMAGE_SOURCE, R.drawable.ic_footer),
        ))

        setOutlineButtonStyle(ButtonStyle(
            StyleAttribute(OUTLINE_COLOR, "#7956DE"),
            StyleAttribute(TEXT_COLOR, "#7956DE"),
        ))

        setTabStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#FFFFFF"),
            StyleAttribute(INACTIVE_COLOR, "#444B59"),
            )
        )

        setColorScheme(PurpleColorScheme.create())

        // Active and inactive are the same value, so the page indicator does not change with
        // state.
        setPageIndicatorStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#FFFFFF"),
            StyleAttribute(INACTIVE_COLOR, "#FFFFFF"),
        ))

        setToggleStyle(StateColorStyle(
            StyleAttribute(ACTIVE_COLOR, "#7956DE"),
            StyleAttribute(INACTIVE_COLOR, "#BCABEF"),
        ))

    }
}
