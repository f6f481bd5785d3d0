package com.garnotra.ec.compose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/** The app's text styles: the default font, body text at 16sp. */
fun getTypography(): Typography = Typography(bodyLarge = TextStyle(fontFamily = FontFamily.Default, fontSize = 16.sp))
