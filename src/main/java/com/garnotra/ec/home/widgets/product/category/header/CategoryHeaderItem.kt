/*
 * Draws a category header row: a bold title inset 20dp from a full-width background, optionally
 * followed by a "view all" button that receives the redirect URL. Nothing is drawn for an empty
 * name. The title is drawn by drawCategoryText with weight(1f), so it takes whatever width the
 * spacer and button leave.
 */
package com.garnotra.ec.home.widgets.product.category.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.darkSlateGray

@Composable
fun drawCategoryItem(
    backgroundColor: Color = Color.White,
    categoryName: String = "",
    fontColor: Color = darkSlateGray,
    fontSize: TextUnit = 20.sp,
    textAlign: TextAlign = TextAlign.Left,
    viewAllDisplay: Boolean = true,
    viewAllRedirectUrl: String = "",
) {
    // Only the empty string is rejected here. A name made only of spaces still draws the row, but
    // drawCategoryText then skips the title, leaving just the spacer or the button.
    if (categoryName != "") {
        Surface(color = backgroundColor) {
            // The padding is on the inner transparent surface, so the background color still
            // reaches both edges while the content is inset.
            Surface(modifier = Modifier.padding(horizontal = 20.dp), color = Color.Transparent) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 「view all」ボタンのスペースを確保する
                    if (textAlign == TextAlign.Center && viewAllDisplay) {
                        // 「view all」ボタンのスペース72dpを確保するSpacer
                        Spacer(modifier = Modifier.width(72.dp))
                    }
                    // カテゴリー名の表示
                    drawCategoryText(
                        text = categoryName,
                        color = fontColor,
                        textAlign = textAlign,
                        fontSize = fontSize,
                        modifier = Modifier.weight(1f)
                    )
                    // With centered text and no button, no spacer is added either, so the title
                    // centers across the full row.
                    if (viewAllDisplay) {
                        // 「view all」ボタン
                        viewAllButton(viewAllRedirectUrl = viewAllRedirectUrl)
                    }
                }
            }
        }
    }
}
