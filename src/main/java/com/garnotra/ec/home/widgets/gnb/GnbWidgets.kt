/*
 * Draws the home screen's top bar from the GNB module, plus the thin divider used under a bar.
 * GnbStatusWidget reads HomeState.gnb(), which falls back to a default Gnb when no displayed gnb
 * module exists. It lays out a 56 dp row: the logo at the left, then a weighted spacer that pushes
 * the item icons to the right end.
 */
package com.garnotra.ec.home.widgets.gnb

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.theme.lavender
import com.garnotra.ec.compose.util.WebRedirector
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.HomeState
import com.garnotra.ec.home.widgets.product.category.list.ProductImage

/** The GNB: the shop's logo and its displayed items (icons that open their page), on the GNB's background. */
@Composable
fun GnbStatusWidget() {
    val gnb = HomeState.gnb()
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).background(BannerModifiers.parseColor(gnb.backgroundColor)).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The shop name is the logo's content description, empty when the data source has none.
        ProductImage(gnb.appLogo, Modifier.height(32.dp).width(96.dp), AppDataSource.getInstance().shopName.orEmpty())
        Spacer(Modifier.weight(1f))
        // Hidden items are dropped and the rest run left to right in sortOrder.
        gnb.gnbItems.filter { it.displayStatus }.sortedBy { it.sortOrder }.forEach { item ->
            ProductImage(item.image, Modifier.size(24.dp).clickable {
                // An item without a redirection URL is still tappable, but the tap does nothing.
                if (item.redirectionUrl.isNotBlank()) WebRedirector.redirect(context, item.redirectionUrl)
            }, item.name)
        }
    }
}

/** The line under a bar. */
@Composable
fun GnbBarWidget() = Divider(color = lavender, thickness = 1.dp)
