/*
 * Renders a fixed-width, transparent text button whose content comes from
 * CategoryHeaderComposables. When clicked, it passes a non-blank URL to WebRedirector along with
 * the current context. With the default empty URL, a click does nothing.
 */
package com.garnotra.ec.home.widgets.product.category.header

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.util.WebRedirector

@Composable
fun viewAllButton(viewAllRedirectUrl: String = "") {
    // The context is read here during composition, because LocalContext.current cannot be read
    // inside the onClick lambda.
    val context = LocalContext.current
    TextButton(
        onClick = {
            if (viewAllRedirectUrl.isNotBlank()) {
                WebRedirector.redirect(context, viewAllRedirectUrl)
            }
        },
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .width(72.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        content = CategoryHeaderComposables.textButtonContent
    )
}
