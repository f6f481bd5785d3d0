/*
 * Shows a rounded card with the pager's position out of the total, such as "3 / 5", for a banner
 * pager. The first number is the pager state's current page plus one, and the total is the size of
 * the banner list. The caller must pass the same list that the pager displays for the two numbers
 * to agree.
 */
package com.garnotra.ec.home.widgets.event.banner.pagination

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.darkSlateGray
import com.garnotra.ec.compose.theme.royalBlue
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import menu.EventBannerImage

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PageIndicator(pagerState: PagerState, banners: List<EventBannerImage>) {
    Card(shape = RoundedCornerShape(14.dp)) {
        Box(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // currentPage counts from zero, so the first page (index 0) is shown as 1 and
                // index 4 as 5.
                Text(
                    text = (pagerState.currentPage + 1).toString(),
                    color = royalBlue,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                // The leading space and slash belong to this string, so the two Texts together
                // read, for example, "2 / 4", with the current page and the total in different
                // colours.
                Text(
                    text = " / ${banners.size}",
                    color = darkSlateGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
