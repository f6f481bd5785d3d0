/*
 * Holds the building blocks of the home screen's product views. ProductImage loads a remote image
 * behind a fixed placeholder, and the GNB reuses it for its logo and icons. ProductItemCard lays a
 * product out as its image plus a ProductLabel and opens the product's link when tapped.
 * LoadMoreButton is a transparent full-width text button whose click is handled by the caller.
 */
package com.garnotra.ec.home.widgets.product.category.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import base.R
import coil.compose.rememberAsyncImagePainter
import com.garnotra.ec.compose.theme.darkSlateGray
import com.garnotra.ec.compose.util.ComposeUtils
import com.garnotra.ec.compose.util.WebRedirector
import com.garnotra.ec.home.widgets.product.category.list.label.ProductLabel
import menu.Product

/** An image of the shop loaded through Coil; the plain placeholder shows while it loads or when it fails. */
@Composable
fun ProductImage(url: String, modifier: Modifier, contentDescription: String) {
    Image(
        painter = rememberAsyncImagePainter(
            model = ComposeUtils.buildImageRequest(LocalContext.current, url),
            placeholder = painterResource(R.drawable.all_slider_banner_01),
            error = painterResource(R.drawable.all_slider_banner_01)
        ),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}

/** A product as a row: its square image [width] wide, its label beside; a tap opens its page. */
@Composable
fun ProductItemCard(product: Product, width: Int) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable {
            // A blank link makes the whole row's tap do nothing.
            if (product.redirectionLink.isNotBlank()) WebRedirector.redirect(context, product.redirectionLink)
        },
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // aspectRatio(1f) makes the image's height equal the given width, for example 100 × 100
        // dp.
        ProductImage(product.productImage, Modifier.width(width.dp).aspectRatio(1f), product.productName)
        // weight(1f) gives the label all the width left after the image and the 12 dp gap.
        ProductLabel(Modifier.weight(1f), product = product)
    }
}

/** The button under a product list that shows the next products. */
@Composable
fun LoadMoreButton(onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
    ) {
        // The label comes from the resources module's load_more string, in dark slate grey at 14
        // sp.
        Text(text = stringResource(resources.R.string.load_more), color = darkSlateGray, fontSize = 14.sp)
    }
}
