/*
 * Builds the Theme for the app settings. When theming is off it returns a default Theme. Otherwise
 * it builds either a preset subclass chosen by name, marked not custom, or a default Theme filled
 * from custom colour settings and marked custom. In both cases the style options are applied last.
 */
package com.garnotra.ec.themes

import model.AppSettings
import model.AppSettingsTheme
import model.FontWeight
import app.theme.BlueTheme
import app.theme.PurpleTheme
import preset.Style02Theme
import preset.Style03Theme

object ThemeStyleProvider {

    /**
     * The custom flag is set before the null check, so missing custom settings still give a
     * custom-flagged default Theme.
     */
    private fun buildCustomStyle(appSettingsTheme: AppSettingsTheme): Theme {
        val theme = Theme()
        theme.setCustom(true)
        val themeSettings = appSettingsTheme.getCustomSettings() ?: return theme

        with(theme) {
            getHeaderStyle().setBackgroundColorName(themeSettings.getHeader().getPrimaryColor())
            getSubHeaderStyle().setBackgroundColorName(themeSettings.getHeader().getSecondaryColor())
            getHeaderTitleStyle().setTextColorName(themeSettings.getHeader().getTextColor())
            getBadgeStyle().setTextSize(10f)
            getBadgeStyle().setBackgroundColorName(themeSettings.getBadge().getBackgroundColor())
            getBadgeStyle().setForegroundColorName(themeSettings.getBadge().getForegroundColor())
            getButtonStyle().setBackgroundColorName(themeSettings.getButton().getPrimaryColor())
            getButtonStyle().setTextColorName(themeSettings.getButton().getTextColor())
            // Only the exact string "bold" selects BOLD; any other value, such as "Bold", gives
            // REGULAR.
            with(themeSettings.getButton().getFontWeight()) {
                getButtonStyle().setFontWeight (
                    if (this == "bold") FontWeight.BOLD
                    else FontWeight.REGULAR
                )
            }
            // Navigation maps secondary to the main style and primary to the sub style, the
            // opposite of the header mapping above.
            getNavigationStyle().setBackgroundColorName(themeSettings.getNavigation().getSecondaryColor())
            getSubNavigationStyle().setBackgroundColorName(themeSettings.getNavigation().getPrimaryColor())
            getNavigationTitleStyle().setTextColorName(themeSettings.getNavigation().getTextColor())

            // Icons use one text colour for both states, while sub icons use primary when normal
            // and secondary when selected.
            getIconStyle().setNormalColor(themeSettings.getIcon().getTextColor(), null)
            getIconStyle().setSelectedColor(themeSettings.getIcon().getTextColor(), null)
            getSubIconStyle().setNormalColor(themeSettings.getIcon().getPrimaryColor(), null)
            getSubIconStyle().setSelectedColor(themeSettings.getIcon().getSecondaryColor(), null)
        }

        return theme
    }

    private fun buildPresetStyle(appSettingsTheme: AppSettingsTheme): Theme {
        // An unrecognised preset name, such as "style01", gives a plain Theme rather than failing.
        return with(
            when (appSettingsTheme.getPresetName()) {
                "style02" -> Style02Theme()
                "style03" -> Style03Theme()
                "style04" -> BlueTheme()
                "style05" -> PurpleTheme()
                else -> Theme()
            }
        ) {
            setCustom(false)
            this
        }
    }

    fun getStyle(appSettings: AppSettings): Theme {
        if (!appSettings.isThemeEnabled()) {
            return Theme()
        }

        // Only the exact type "preset" picks a preset; any other value builds from custom
        // settings.
        with(if (appSettings.getAppSettingsTheme().getThemeType() == "preset") buildPresetStyle(appSettings.getAppSettingsTheme()) else buildCustomStyle(appSettings.getAppSettingsTheme())) {
            // Options are applied after either build path, so they sit on top of preset and custom
            // styles alike.
            setStyleOptions(appSettings.getAppSettingsTheme().getStyleOptions())
            return this
        }
    }
}
