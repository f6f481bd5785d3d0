/*
 * Holds one app theme as mutable style objects. The header, navigation, badge, button and icon
 * styles are created with the theme, and each getter returns the same object for the theme's whole
 * life. Callers therefore fill these in place, and headerColor and navigationTextColor see those
 * changes. Preset slots live in presetStyles under fixed keys, each written by one typed setter,
 * and readers fetch a slot by key and cast it back to that setter's type. The live-viewer palette
 * fields start null and are set directly.
 */
package com.garnotra.ec.themes

import kotlinx.serialization.json.JsonObject
import schemes.ColorScheme
import styles.ButtonStyle
import styles.ImageStyle
import styles.ImageViewStyle
import styles.OutlineStyle
import styles.StateColorStyle
import styles.TextColorStyle
import styles.TextViewStyle

/**
 * The app's styles: header, navigation, badge, button and icon styles (set from the server's
 * custom colours by ThemeStyleProvider), the preset slots that BlueTheme and PurpleTheme fill, and
 * the live-viewer palette of LightTheme and DarkTheme.
 */
open class Theme {
    /**
     * Only stored and returned; nothing in Theme branches on it.
     */
    private var custom = false
    private var styleOptions: JsonObject? = null
    /**
     * Null until setColorScheme runs, so getColors can return null.
     */
    private var colorScheme: ColorScheme? = null
    /**
     * headerColor uses this style's background colour first whenever it is non-zero.
     */
    private val headerStyle = ColorStyleBase()
    private val subHeaderStyle = ColorStyleBase()
    private val headerTitleStyle = TextViewStyle()
    private val badgeStyle = TextViewStyle()
    private val buttonStyle = ButtonStyle()
    private val navigationStyle = ColorStyleBase()
    private val subNavigationStyle = ColorStyleBase()
    /**
     * navigationTextColor uses this style's text colour first whenever it is non-zero.
     */
    private val navigationTitleStyle = TextViewStyle()
    private val iconStyle = StateColorStyle()
    private val subIconStyle = StateColorStyle()

    /** The preset slots by name ("background", "text", "primaryButton", ...). */
    val presetStyles = HashMap<String, ColorStyleBase>()

    fun setCustom(custom: Boolean) { this.custom = custom }
    fun isCustom() = custom
    fun setStyleOptions(styleOptions: JsonObject?) { this.styleOptions = styleOptions }
    fun setColorScheme(colorScheme: ColorScheme) { this.colorScheme = colorScheme }
    fun getColors() = colorScheme

    fun getHeaderStyle() = headerStyle
    fun getSubHeaderStyle() = subHeaderStyle
    fun getHeaderTitleStyle() = headerTitleStyle
    fun getBadgeStyle() = badgeStyle
    fun getButtonStyle() = buttonStyle
    fun getNavigationStyle() = navigationStyle
    fun getSubNavigationStyle() = subNavigationStyle
    fun getNavigationTitleStyle() = navigationTitleStyle
    /**
     * ThemeApplier tints image views from this style when its active or inactive colour is
     * non-zero.
     */
    fun getIconStyle() = iconStyle
    fun getSubIconStyle() = subIconStyle

    /** The header's colour: the server's custom one, else the preset's main colour or background; 0 when none. */
    fun headerColor(): Int = headerStyle.backgroundColor.takeIf { it != 0 } ?: colorScheme?.getBackgroundColor() ?: backgroundColorStyle?.backgroundColor ?: 0

    /** The navigation's text colour: the server's custom one, else the preset's text colour; 0 when none. */
    fun navigationTextColor(): Int = navigationTitleStyle.textColor.takeIf { it != 0 } ?: (presetStyles["text"] as TextViewStyle?)?.textColor ?: textColorStyle?.textColor ?: 0

    /**
     * Each setter overwrites its key, so the last call wins. The stored type matters:
     * navigationTextColor casts "text" to TextViewStyle, and LoadingThemeTask casts "indicator" to
     * StateColorStyle. A value of another type put straight into presetStyles under those keys
     * throws ClassCastException at that cast.
     */
    fun setBackgroundStyle(style: ColorStyleBase) { presetStyles["background"] = style }
    fun setDividerStyle(style: ColorStyleBase) { presetStyles["divider"] = style }
    fun setContentBackgroundStyle(style: ColorStyleBase) { presetStyles["contentBackground"] = style }
    fun setBorderStyle(style: ColorStyleBase) { presetStyles["border"] = style }
    fun setSelectedBackgroundStyle(style: ColorStyleBase) { presetStyles["selectedBackground"] = style }
    fun setDarkBackgroundStyle(style: ColorStyleBase) { presetStyles["darkBackground"] = style }
    /**
     * Second choice for navigationTextColor. When navigationTitleStyle's text colour is 0 and this
     * style is set, its text colour is returned.
     */
    fun setTextStyle(style: TextViewStyle) { presetStyles["text"] = style }
    fun setHighlightTextStyle(style: TextViewStyle) { presetStyles["highlightText"] = style }
    fun setSubTextStyle(style: TextViewStyle) { presetStyles["subText"] = style }
    fun setLabelStyle(style: TextViewStyle) { presetStyles["label"] = style }
    fun setInverseTextStyle(style: TextViewStyle) { presetStyles["inverseText"] = style }
    fun setDescriptionTextStyle(style: TextViewStyle) { presetStyles["descriptionText"] = style }
    /**
     * Without this slot, LoadingThemeTask leaves every progress bar as it was.
     */
    fun setIndicatorStyle(style: StateColorStyle) { presetStyles["indicator"] = style }
    fun setTabStyle(style: StateColorStyle) { presetStyles["tab"] = style }
    fun setPageIndicatorStyle(style: StateColorStyle) { presetStyles["pageIndicator"] = style }
    /**
     * ThemeApplier tints switch thumbs and tracks from this slot, but only when its active or
     * inactive colour is non-zero.
     */
    fun setToggleStyle(style: StateColorStyle) { presetStyles["toggle"] = style }
    fun setHeaderIconStyle(style: ImageViewStyle) { presetStyles["headerIcon"] = style }
    fun setMenuIconStyle(style: ImageViewStyle) { presetStyles["menuIcon"] = style }
    fun setCloseIconStyle(style: ImageViewStyle) { presetStyles["closeIcon"] = style }
    fun setAccentViewStyle(style: ImageViewStyle) { presetStyles["accentView"] = style }
    fun setCardStyle(style: ImageViewStyle) { presetStyles["card"] = style }
    fun setFooterIconStyle(style: ImageViewStyle) { presetStyles["footerIcon"] = style }
    fun setPrimaryButtonStyle(style: ButtonStyle) { presetStyles["primaryButton"] = style }
    fun setFilledButtonStyle(style: ButtonStyle) { presetStyles["filledButton"] = style }
    fun setDisabledButtonStyle(style: ButtonStyle) { presetStyles["disabledButton"] = style }
    fun setOutlineButtonStyle(style: ButtonStyle) { presetStyles["outlineButton"] = style }

    // live-viewer palette
    var backgroundColorStyle: ColorStyleBase? = null
    /**
     * Every palette field starts null, and Theme never sets one itself. headerColor falls back to
     * backgroundColorStyle and navigationTextColor to textColorStyle, each as the last choice
     * before 0. For example, with no custom colour, no colour scheme and backgroundColorStyle
     * null, headerColor returns 0.
     */
    var controllerBackgroundColorStyle: ColorStyleBase? = null
    var productListColorStyle: ColorStyleBase? = null
    var productOrderSheetColorStyle: ColorStyleBase? = null
    var productOrderSummaryColorStyle: ColorStyleBase? = null
    var productOrderDeliveryTextColorStyle: ColorStyleBase? = null
    var textColorStyle: TextColorStyle? = null
    var controllerTextColorStyle: TextColorStyle? = null
    var productListTextColorStyle: TextColorStyle? = null
    var iconOutlineStyle: TextColorStyle? = null
    var productOrderTypeTextColorStyle: TextColorStyle? = null
    var productOrderSummaryTextColorStyle: TextColorStyle? = null
    var stateColorStyle: StateColorStyle? = null
    var productOrderBuyButtonStateTextColorStyle: StateColorStyle? = null
    var productOrderQuantityMinusTextStateColorStyle: StateColorStyle? = null
    var productOrderQuantityPlusTextStateColorStyle: StateColorStyle? = null
    var playImageStyle: ImageStyle? = null
    var pauseImageStyle: ImageStyle? = null
    var muteImageStyle: ImageStyle? = null
    var productListCloseIconImageStyle: ImageStyle? = null
    var productOrderCloseIconImageStyle: ImageStyle? = null
    var productOrderQuantityCountImageStyle: ImageStyle? = null
    var feedOutlineStyle: OutlineStyle? = null
    var productOrderPaymentOutlineStyle: OutlineStyle? = null
    var productOrderChangeIconImageStyle: OutlineStyle? = null
    var productOrderChangeOptionButtonOutlineStyle: OutlineStyle? = null
    /**
     * Typed Any?, so a reader must check the stored type itself before using it.
     */
    var productOrderCornerStyle: Any? = null
}
