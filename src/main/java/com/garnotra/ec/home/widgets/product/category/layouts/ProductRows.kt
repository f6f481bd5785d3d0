/*
 * Lists products in a padded, coloured column: first the leading initialCount products, then three
 * more each time the load-more button is pressed. rows is Compose state, so each group added to it
 * recomposes the column. visibleGroups points at the next group to add, and canMore hides the
 * button once every group is shown.
 */
package com.garnotra.ec.home.widgets.product.category.layouts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garnotra.ec.home.widgets.product.category.list.LoadMoreButton
import com.garnotra.ec.home.widgets.product.category.list.ProductItemCard
import menu.Product

@Composable
fun ProductRows(
    color: Color = Color.Transparent,
    initialCount: Int = 30,
    productList: List<Product>
) {
    var visibleGroups by remember { mutableStateOf(0) }
    // Starts with one entry: the first initialCount products as a single list.
    val rows = remember { mutableStateListOf(productList.take(initialCount)) }
    val remainingProducts = productList.drop(initialCount)
    // With 40 products and the default of 30, the 10 left over split into groups of 3, 3, 3 and 1,
    // so four presses show everything.
    val groupedWidgets = remainingProducts.chunked(3)
    // Computed once; if no products are left beyond initialCount it starts false and no button is
    // shown.
    var canMore by remember { mutableStateOf(groupedWidgets.size > visibleGroups) }
    Column(
        modifier = Modifier
            .background(color)
            .padding(horizontal = 17.dp),
        verticalArrangement = Arrangement.spacedBy(17.dp)
    ) {
        rows.forEach { productItem ->
            productItem.forEach { product ->
                BoxWithConstraints {
                    // 5 / 2 is integer division and gives 2, so a 360dp box gives a card width of
                    // 178.
                    val width = (maxWidth.value / 2 - 5 / 2).toInt()
                        ProductItemCard(
                        product,width
                    )
                }
            }
        }
        if (canMore) {
            LoadMoreButton(
                onClick = {
                    if (visibleGroups < groupedWidgets.size) {
                        rows.add(groupedWidgets[visibleGroups])
                        visibleGroups++
                        if (visibleGroups >= groupedWidgets.size) {
                            canMore = false
                        }
                    }
                })
        }
    }
}
