package com.garnotra.ec.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.garnotra.ec.themes.Theme
import menu.Gnb
import menu.HomepageSettings
import menu.MenuItem
import menu.ModuleLayout
import menu.NavigationMenu

/**
 * What the home screen shows: the homepage the shop's app API sent and the app theme of its app settings.
 * Modules are of type "gnb", "navigation_menu", "event_banner" or "category"; only displayed ones count, in sort order.
 */
object HomeState {
    var settings by mutableStateOf(HomepageSettings())
    var theme by mutableStateOf(Theme())

    fun modules(): List<ModuleLayout> = settings.moduleLayout.filter { it.isDisplay }.sortedBy { it.sortOrder }

    fun gnb(): Gnb = modules().firstOrNull { it.type == "gnb" }?.gnb ?: Gnb()

    fun navigation(): NavigationMenu? = modules().firstOrNull { it.type == "navigation_menu" }?.navigationMenu

    /** The theme's header colour when the app theme gives one, else the GNB's background. */
    fun statusBarColor(): Color = theme.headerColor().let { if (it != 0) Color(it) else BannerModifiers.parseColor(gnb().backgroundColor) }

    fun isNavigationEnabled(): Boolean = navigation() != null

    fun navigationItems(): List<MenuItem> = navigation()?.menuItems.orEmpty().filter { it.displayStatus }.sortedBy { it.sortOrder }

    /** The theme's navigation text colour when the app theme gives one, else the menu's text colour. */
    fun navigationTextColor(): Color = theme.navigationTextColor().let {
        if (it != 0) Color(it) else BannerModifiers.parseColorOrDefault(navigation()?.textColor.orEmpty())
    }
}
