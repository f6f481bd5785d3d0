/*
 * Deserialises the theme block of the server's app settings into read-only objects: a theme type,
 * a preset name, optional custom settings and raw style options. CustomSettings groups one Colors
 * set per part. Each Colors holds six strings, and each string becomes empty text when its key is
 * missing, so a missing key never reads as null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The server's app theme: a preset ("preset" with preset_name "style02".."style05") or custom
 * colours per part; colours are "#RRGGBB" texts, font_weight "bold" or "regular".
 */
@Serializable
class AppSettingsTheme(
    @SerialName("theme_type") private val themeType: String? = null,
    @SerialName("preset_name") private val presetName: String? = null,
    @SerialName("custom_settings") private val customSettings: CustomSettings? = null,
    @SerialName("style_options") private val styleOptions: JsonObject? = null,
) {
    fun getThemeType() = themeType
    fun getPresetName() = presetName
    fun getCustomSettings() = customSettings
    /**
     * Style options stay raw JSON; no fields are parsed out of them here.
     */
    fun getStyleOptions() = styleOptions

    /**
     * A part missing from custom_settings becomes a Colors with every field empty, so these
     * getters never return null.
     */
    @Serializable
    class CustomSettings(
        private val header: Colors = Colors(),
        private val badge: Colors = Colors(),
        private val button: Colors = Colors(),
        private val navigation: Colors = Colors(),
        private val icon: Colors = Colors(),
    ) {
        fun getHeader() = header
        fun getBadge() = badge
        fun getButton() = button
        fun getNavigation() = navigation
        fun getIcon() = icon
    }

    @Serializable
    class Colors(
        @SerialName("primary_color") private val primaryColor: String = "",
        @SerialName("secondary_color") private val secondaryColor: String = "",
        @SerialName("text_color") private val textColor: String = "",
        @SerialName("background_color") private val backgroundColor: String = "",
        @SerialName("foreground_color") private val foregroundColor: String = "",
        @SerialName("font_weight") private val fontWeight: String = "",
    ) {
        fun getPrimaryColor() = primaryColor
        fun getSecondaryColor() = secondaryColor
        fun getTextColor() = textColor
        fun getBackgroundColor() = backgroundColor
        fun getForegroundColor() = foregroundColor
        /**
         * The font weight stays raw text; nothing here converts it to FontWeight.
         */
        fun getFontWeight() = fontWeight
    }
}
