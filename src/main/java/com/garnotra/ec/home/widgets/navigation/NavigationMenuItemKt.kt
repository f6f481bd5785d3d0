/*
 * Renders one navigation menu entry as a transparent, 55dp-tall text button labelled with the
 * item's name. Tapping it hands the item's redirection URL to WebRedirector together with the
 * current Android context. A blank URL leaves the tap with no effect.
 */
package com.garnotra.ec.home.widgets.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.util.WebRedirector
import com.garnotra.ec.home.HomeState
import menu.MenuItem

@Composable
fun renderMenuItem(menuItem: MenuItem) {
    // The context is read here during composition because the onClick lambda is not composable and
    // cannot read LocalContext itself, so it captures this value.
    val context = LocalContext.current

    val buttonModifier = Modifier
        .height(55.dp)
        .padding(horizontal = 0.dp, vertical = 0.dp)
    // Only the background is set, to transparent; the other button colors keep the Material
    // defaults.
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
    )
    Box {
        // A blank or whitespace-only URL is mapped to null, so nothing is redirected; for example
        // "  " does nothing, while any non-blank string is passed on unchanged.
        TextButton(
            onClick = {
                val uri: String? = menuItem.redirectionUrl.let { url ->
                    if (url.isNotBlank()) url else null
                }

                uri?.let { uriVal ->
                    WebRedirector.redirect(context, uriVal)
                }
            },
            modifier = buttonModifier,
            colors = buttonColors
        ) {

            // The label color comes from HomeState.navigationTextColor() at composition time, not
            // from the button colors.
            Text(
                text = menuItem.name,
                color = HomeState.navigationTextColor(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                style = TextStyle(textDecoration = TextDecoration.None),
            )


        }


    }

}
