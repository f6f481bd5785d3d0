/*
 * Holds one reusable RowScope lambda that draws the bold 12sp royal-blue "view all" label, so it
 * can be passed as content to any row-based slot.
 */
package com.garnotra.ec.home.widgets.product.category.header

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.royalBlue
import resources.R

object CategoryHeaderComposables {

    /**
     * The explicit TextDecoration.None style keeps the label free of any underline.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.view_all),
            color = royalBlue,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(textDecoration = TextDecoration.None)
        )
    }
}
