package com.garnotra.ec.home.widgets.product.category.list.label

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.DarkGray
import com.garnotra.ec.compose.theme.darkSlateGray
import menu.Product

/** A product's name (two lines at most) and price; a mobile price other than the product price shows as the price, the product price struck through under it. */
@Composable
fun ProductLabel(modifier: Modifier = Modifier, product: Product) {
    val onSale = product.formattedMobilePrice.isNotBlank() && product.mobilePrice != product.productPrice
    Column(modifier) {
        Text(text = product.productName, color = darkSlateGray, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Text(
            text = if (onSale) product.formattedMobilePrice else product.formattedProductPrice,
            color = darkSlateGray, fontSize = 14.sp, fontWeight = FontWeight.Bold
        )
        if (onSale) {
            Text(text = product.formattedProductPrice, color = DarkGray, fontSize = 12.sp, style = TextStyle(textDecoration = TextDecoration.LineThrough))
        }
    }
}
