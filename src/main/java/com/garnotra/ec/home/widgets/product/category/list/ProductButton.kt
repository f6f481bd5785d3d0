/*
 * Renders one product as a flat, transparent button that shows its image above its label and opens
 * the product's redirection link when pressed.
 */
package com.garnotra.ec.home.widgets.product.category.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.util.WebRedirector
import com.garnotra.ec.home.widgets.product.category.list.label.ProductLabel
import menu.Product

@Composable
fun ProductButton(
    modifier: Modifier = Modifier,
    product: Product,
    width: Int,
) {
    // Read during composition so the click lambda can use this context later for the redirect.
    val context = LocalContext.current

    // A transparent background and zero elevation in every state leave only the content visible,
    // with 6dp of padding around it.
    Button(
        onClick = {
            val link = product.redirectionLink
            if (!link.isBlank()) {
                // Blank links are skipped, so pressing a product that has no link does nothing.
                WebRedirector.redirect(context, link)
            }
        },
        modifier =
            modifier,
        contentPadding = PaddingValues(6.dp),
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
            ),
        elevation =
            androidx.compose.material.ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                disabledElevation = 0.dp,
                hoveredElevation = 0.dp,
            ),
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Weight 1f gives the image all the height left in the column after the spacer and the
            // label.
            ProductImage(product.productImage, Modifier.fillMaxSize().weight(1f), product.productName)
            // The spacer has the same width as the label, so both give the column the card width
            // passed in.
            Spacer(Modifier.height(8.dp).width(width.dp))
            ProductLabel(Modifier.width(width.dp), product = product)
        }
    }
}
