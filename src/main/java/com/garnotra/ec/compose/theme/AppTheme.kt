/*
 * Applies one fixed light color palette, the shared Shapes and getTypography's result to any
 * composable content through MaterialTheme.
 */
package com.garnotra.ec.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Colors not named here keep the lightColors defaults.
 */
private val LightColorPalette = lightColors(
	primary = Purple500,
	primaryVariant = Purple700,
	secondary = Teal200
)

@Composable
fun AppTheme(content: @Composable() () -> Unit) {
	MaterialTheme(
		colors = LightColorPalette,
		typography = getTypography(),
		shapes = Shapes,
		content = content
	)
}
