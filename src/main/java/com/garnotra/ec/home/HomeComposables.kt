/*
 * Defines the home layout as composable lambdas: a full-size white surface holding a top-aligned
 * column of status and bar widgets, an optional navigation widget, and the home content.
 */
package com.garnotra.ec.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garnotra.ec.home.widgets.HomeContentWidget
import com.garnotra.ec.home.widgets.gnb.GnbBarWidget
import com.garnotra.ec.home.widgets.gnb.GnbStatusWidget
import com.garnotra.ec.home.widgets.navigation.NavigationWidget

object HomeComposables {

    val homeContentLambda: @Composable () -> Unit = {
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GnbStatusWidget()
            GnbBarWidget()
            // Navigation appears only when it is enabled and has items; when shown it is followed
            // by its own bar widget, so the bar appears twice.
            if (HomeState.isNavigationEnabled() && HomeState.navigationItems().isNotEmpty()) {
                NavigationWidget()
                GnbBarWidget()
            }
            HomeContentWidget()
        }
    }

    /**
     * HomeActivity passes this to AppTheme as its content.
     */
    val backgroundLambda: @Composable () -> Unit = {
        Surface (
            modifier = Modifier.fillMaxSize(),
            color = Color.White,
            content = homeContentLambda
        )
    }

}
