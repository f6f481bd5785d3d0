/*
 * Renders a category's products as a horizontal list that snaps, with each item's size derived
 * from the available width. One LazyListState feeds both the LazyRow and the snapper fling
 * behaviour, so flings settle against that same list's items.
 */
package com.garnotra.ec.home.widgets.product.category.layouts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garnotra.ec.home.widgets.product.category.list.ProductButton
import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior
import menu.Product

/**
 * The first [initialDisplay] products in a row that scrolls sideways and snaps to a product; two and a half show, so
 * the cut one tells there is more.
 */
@OptIn(ExperimentalSnapperApi::class)
@Composable
fun renderCategoryList(color: Color, initialDisplay: Int, productList: List<Product>) {
    val state = rememberLazyListState()
    BoxWithConstraints(Modifier.background(color)) {
        // maxWidth.value is in dp, and dividing it by 2.5 then truncating gives the item width;
        // for example, 360 dp gives 144 dp.
        val width = (maxWidth.value / 2.5f).toInt()
        LazyRow(
            state = state,
            flingBehavior = rememberSnapperFlingBehavior(state),
            contentPadding = PaddingValues(horizontal = 17.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            // take returns the whole list when initialDisplay exceeds its size, and shows nothing
            // at 0.
            items(productList.take(initialDisplay)) {
                // Each item is 80 dp taller than it is wide, for example 144 × 224 dp, and the
                // same width is also passed on as a plain Int.
                ProductButton(Modifier.width(width.dp).height((width + 80).dp), it, width)
            }
        }
    }
}
