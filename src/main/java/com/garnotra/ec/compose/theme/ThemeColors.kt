/*
 * Holds shared color values, given either as ARGB hex literals or as opaque red, green and blue
 * components from 0 to 255.
 */
package com.garnotra.ec.compose.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val DarkGray = Color(168, 169, 173)

val darkSlateGray = Color(68, 75, 89)

val royalBlue = Color(35, 91, 245)

var lavender = Color(220, 232, 248)
