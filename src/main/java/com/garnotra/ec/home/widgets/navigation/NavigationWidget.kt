/*
 * Draws the navigation bar on the navigation module's background colour, passing an empty string
 * to the parser when no navigation module is displayed. It then renders one renderMenuItem per
 * entry of HomeState.navigationItems().
 */
package com.garnotra.ec.home.widgets.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.HomeState

/** The navigation menu: its displayed items in sort order, in a row that scrolls sideways. */
@Composable
fun NavigationWidget() {
    Row(Modifier.fillMaxWidth().background(BannerModifiers.parseColor(HomeState.navigation()?.backgroundColor.orEmpty())).horizontalScroll(rememberScrollState())) {
        HomeState.navigationItems().forEach { renderMenuItem(it) }
    }
}
