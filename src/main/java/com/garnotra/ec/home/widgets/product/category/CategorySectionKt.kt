/*
 * Draws a category module as a top-aligned column with three parts: a header holding the category
 * name and an optional view-all link, then a 10dp divider in the section background color, then
 * the products. The header's color, text size and alignment are converted from the layout's raw
 * values before anything is composed. The products are sorted by sortOrder, and the design
 * template string decides which of three layouts draws them. Each layout also receives the
 * initialDisplay count.
 */
package com.garnotra.ec.home.widgets.product.category

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.util.ComposeUtils
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.widgets.product.category.header.drawCategoryItem
import com.garnotra.ec.home.widgets.product.category.layouts.ProductRows
import com.garnotra.ec.home.widgets.product.category.layouts.productGrid
import com.garnotra.ec.home.widgets.product.category.layouts.renderCategoryList
import menu.ModuleLayout

@Composable
fun renderCategorySection(moduleLayout: ModuleLayout, backgroundColor: Color) {


    // These three values are converted again on every recomposition, because they are not
    // remembered.
    val categoryColor = BannerModifiers.parseColor(moduleLayout.categoryNameColor)
    val productName = BannerModifiers.toTextUnit(moduleLayout.fontSize)
    val alignment = ComposeUtils.toTextAlign(moduleLayout.nameAlignment)


    // sortedBy returns a new list and is stable, so items with equal sortOrder keep their input
    // order; for example orders 2, 1, 2 become 1, 2, 2.
    val sortedProducts = moduleLayout.productList.sortedBy { it.sortOrder }


    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        // 1. 카테고리 명 텍스트
        drawCategoryItem(
            backgroundColor,
            moduleLayout.categoryName,
            categoryColor,
            productName,
            alignment,
            viewAllDisplay = moduleLayout.viewAllDisplay,
            viewAllRedirectUrl = moduleLayout.viewAllRedirectLink
        )

        // 2. 카테고리 명 텍스트 하단에 라인 표시
        Divider(
            color = backgroundColor,
            thickness = 10.dp
        )

        // An empty product list leaves only the header and divider; the check uses the unsorted
        // list, which has the same size.
        if (moduleLayout.productList.isNotEmpty()) {
            // 3. design template 에 따라 item 을 그리는 template 을 분기
            if (moduleLayout.designTemplate == "style_01") {
                // The three template checks are separate ifs on distinct strings, so at most one
                // layout draws, and any other template value draws no products.
                productGrid(
                    backgroundColor,
                    initialCount = moduleLayout.initialDisplay,
                    productList = sortedProducts
                )
            }

            if (moduleLayout.designTemplate == "style_02") {
                renderCategoryList(backgroundColor, moduleLayout.initialDisplay, sortedProducts)

            }

            if (moduleLayout.designTemplate == "style_03") {

                ProductRows(backgroundColor, moduleLayout.initialDisplay, sortedProducts)

            }
        }


    }


}
