/*
 * Checks how ThemeStyleProvider.getStyle turns decoded AppSettings JSON into theme objects. style
 * wraps a theme JSON fragment together with a theme_enabled flag and decodes it with
 * kotlinx.serialization; custom builds a custom theme that has a distinct colour for each part and
 * a chosen button font weight, and ThemeApplierTest reuses it.
 */
package com.garnotra.ec.themes

import android.graphics.Color
import app.theme.BlueTheme
import app.theme.DarkTheme
import app.theme.LightTheme
import app.theme.PurpleTheme
import kotlinx.serialization.json.Json
import model.AppSettings
import model.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeStyleProviderTest {
    /**
     * enabled defaults to true, so only the disabled case passes it.
     */
    private fun style(theme: String, enabled: Boolean = true) =
        ThemeStyleProvider.getStyle(Json.decodeFromString<AppSettings>("""{"theme_enabled":$enabled,"theme":$theme}"""))

    /**
     * Not private, so ThemeApplierTest can build its custom theme through it.
     */
    fun custom(weight: String) = style("""{"theme_type":"custom","custom_settings":{
        "header":{"primary_color":"#111111","secondary_color":"#222222","text_color":"#333333"},
        "navigation":{"primary_color":"#444444","secondary_color":"#555555","text_color":"#666666"},
        "badge":{"background_color":"#777777","foreground_color":"#888888"},
        "button":{"primary_color":"#999999","text_color":"#AAAAAA","font_weight":"$weight"},
        "icon":{"primary_color":"#123456","secondary_color":"#654321","text_color":"#ABCDEF"}}}""")

    @Test
    fun presetNameSelectsThePresetThemeAndOffOrUnknownGivesThePlainTheme() {
        // Five preset names: four map to their preset classes and style09 falls back to the plain
        // Theme class.
        val themes = listOf("style02", "style03", "style04", "style05", "style09").map { style("""{"theme_type":"preset","preset_name":"$it"}""") }
        assertEquals(listOf(LightTheme::class, DarkTheme::class, BlueTheme::class, PurpleTheme::class, Theme::class), themes.map { it::class })
        // None of the preset results counts as custom.
        assertEquals(listOf(false, false, false, false, false), themes.map { it.isCustom() })
        // themes[2] is the style04 preset, whose background colour is checked.
        assertEquals(Color.parseColor("#3971FF"), themes[2].getColors()?.getBackgroundColor())
        val off = style("""{"theme_type":"preset","preset_name":"style04"}""", enabled = false)
        // With theme_enabled false, even a known preset gives the plain Theme and no colours.
        assertEquals(Theme::class to null, off::class to off.getColors())
    }

    @Test
    fun customColoursGoOntoHeaderNavigationBadgeAndButtonAndOnlyLowercaseBoldIsBold() {
        val theme = custom("bold")
        assertEquals(true, theme.isCustom())
        // The order shows navigation mapped crosswise: its background takes the secondary #555555
        // and the sub-navigation background the primary #444444, while the header keeps primary
        // then secondary.
        assertEquals(listOf("#111111", "#222222", "#333333", "#555555", "#444444", "#666666", "#777777", "#888888", "#999999", "#AAAAAA").map(Color::parseColor),
            listOf(theme.getHeaderStyle().backgroundColor, theme.getSubHeaderStyle().backgroundColor, theme.getHeaderTitleStyle().textColor,
                theme.getNavigationStyle().backgroundColor, theme.getSubNavigationStyle().backgroundColor, theme.getNavigationTitleStyle().textColor,
                theme.getBadgeStyle().backgroundColor, theme.getBadgeStyle().textColor, theme.getButtonStyle().backgroundColor, theme.getButtonStyle().textColor))
        // Only the exact lowercase bold gives BOLD; Bold and the empty string both give REGULAR.
        assertEquals(listOf(FontWeight.BOLD, FontWeight.REGULAR, FontWeight.REGULAR), listOf(theme, custom("Bold"), custom("")).map { it.getButtonStyle().weight })
        // The badge size is expected to be 10 for this theme.
        assertEquals(10f, theme.getBadgeStyle().size)
    }
}
