/*
 * Shows products in rows of gridCount equal-width buttons: first the initial count, then four more
 * for each click on a load-more button. Remembered state holds the shown list, how many leftover
 * chunks have been added and whether the button remains. Each click appends the next chunk, so the
 * grid recomposes with the extra rows.
 */
package com.garnotra.ec.home.widgets.product.category.layouts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garnotra.ec.home.widgets.product.category.list.LoadMoreButton
import com.garnotra.ec.home.widgets.product.category.list.ProductButton
import menu.Product

@Composable
fun productGrid(
    color: Color = Color.Transparent,
    gridCount: Int = 2,
    initialCount: Int = 30,
    productList: List<Product>
) {
    val allProducts = productList
    // Holds a single element, the list of shown products; products are added by replacing that
    // element, which is the change Compose observes.
    var visibleProducts = remember {
        mutableStateListOf(
            allProducts.take(initialCount)
        )
    }

    // Products beyond the initial count, loaded four at a time
    val remainingRows = allProducts.drop(initialCount).chunked(4)

    // Number of chunks of remainingRows appended so far, which is also the index of the next chunk
    // to add.
    var loadedRowsCount = remember { mutableStateOf(0) }
    // For example, 37 products with initialCount 30 give chunks of 4 and 3, so the button starts
    // visible; 30 or fewer products give no chunks and no button.
    var showLoadMore = remember { mutableStateOf(remainingRows.size > loadedRowsCount.value) }

    Column(
        modifier = Modifier
            .background(color)
            .padding(horizontal = 17.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        visibleProducts.forEach { chunk ->
            chunk.chunked(gridCount).forEach { rowItems ->
                BoxWithConstraints {
                    // At 360dp wide inside the padding with gridCount 2, each column gets 180;
                    // itemSpacing / 2 is integer division, giving 2, so itemWidth is 178.
                    val rowAvailableWidth: Float = maxWidth.value / gridCount
                    val itemSpacing = 5
                    // Column width minus half of the spacing between items
                    val itemWidth: Int = (rowAvailableWidth - (itemSpacing / 2)).toInt()

                    // Max intrinsic height plus fillMaxHeight on each button makes every button in
                    // a row as tall as the tallest one.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(itemSpacing.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        rowItems.forEach { item ->
                            ProductButton(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(itemWidth.dp),
                                product = item,
                                width = itemWidth
                            )
                        }
                    }
                }
            }
        }

        if (showLoadMore.value) {
            LoadMoreButton(onClick = {
                if (loadedRowsCount.value < remainingRows.size) {
                    val newRow = remainingRows[loadedRowsCount.value]
                    newRow.forEach {
                        visibleProducts[0] = visibleProducts[0] + it
                    }
                    loadedRowsCount.value += 1
                    // In the 37-product example, the second click sets the count to 2, equal to
                    // the chunk count, and hides the button.
                    if (loadedRowsCount.value >= remainingRows.size) {
                        showLoadMore.value = false
                    }
                }
            })
        }
    }
}
