/*
 * Draws a bold category title in the color, size and alignment the caller chooses, or draws
 * nothing when the text is blank.
 */
package com.garnotra.ec.home.widgets.product.category.header

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.darkSlateGray

@Composable
fun drawCategoryText(
    color: Color = darkSlateGray,
    fontSize: TextUnit = 20.sp,
    modifier: Modifier,
    text: String = "",
    textAlign: TextAlign = TextAlign.Left
) {
    if (text.isNotBlank()) {
        // The caller's modifier, such as a row weight, is applied only here, so a blank title
        // leaves no weighted child. Visible overflow lets glyphs draw past the bounds instead of
        // being clipped or ellipsized.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            textAlign = textAlign,
            overflow = TextOverflow.Visible,
        )
    }
}
