package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The server's app settings: whether the app theme is on, and the theme (ThemeStyleProvider). */
@Serializable
class AppSettings(
    @SerialName("theme_enabled") private val themeEnabled: Boolean = false,
    @SerialName("theme") private val theme: AppSettingsTheme = AppSettingsTheme(),
) {
    fun isThemeEnabled() = themeEnabled
    fun getAppSettingsTheme() = theme
}
