/*
 * Shows event banners in a horizontal pager, each page a tappable image that opens the banner's
 * link, and moves to the next page on a timer. One coroutine bumps a counter every duration
 * seconds. A second effect, keyed on that counter, scrolls the shared PagerState forward and wraps
 * to page 0 after the last page. Page indices are shifted by startIndex through a floor modulo.
 */
package com.garnotra.ec.home.widgets.event.banner.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.garnotra.ec.compose.util.ComposeUtils
import com.garnotra.ec.compose.util.WebRedirector
import com.garnotra.ec.home.BannerModifiers
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.delay
import kotlin.time.Duration
import menu.EventBannerImage
import base.R

/** Event Banner Carousel 배너 */

@Composable
fun EventBannerCarousel(
    banners: List<EventBannerImage>,
    duration: Int,
    pagerState: PagerState,
    startIndex: Int = 0
) {
    val context = LocalContext.current
    // The value is never used as a page index, only as the key that restarts the scroll effect
    // below.
    val currentPage = remember { mutableStateOf(0) }
    val count = banners.size

    // Page count equals the banner count. With an empty list, no pages are shown.
    HorizontalPager(
        modifier = BannerModifiers.bannerSize(
            Modifier,
            banners,
            LocalConfiguration.current.screenWidthDp
        ),
        state = pagerState,
        count = count
    ) { index ->
        val rIndex = (index - startIndex).wrapIndex(count)
        // Example of the page shift: with 3 banners and startIndex 1, page 0 gives -1, which wraps
        // to 2, so it shows the last banner.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.Transparent
        ) {
            // Zero elevation, zero padding, a transparent background and a rectangle shape let the
            // image fill the whole tap target with no visible button chrome.
            Button(
                onClick = {
                    val link = banners[rIndex].redirectionLink
                    if (link.isNotBlank()) WebRedirector.redirect(context, link)
                },
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp
                ),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // If loading fails, the same bundled drawable used as the placeholder stays on
                // screen.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ComposeUtils.buildImageRequest(LocalContext.current, banners[rIndex].imageUrl),
                        placeholder = painterResource(id = R.drawable.all_slider_banner_01),
                        error = painterResource(id = R.drawable.all_slider_banner_01)
                    ),
                    contentDescription = banners[rIndex].bannerDescription,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }

    // Keyed on Unit, so it starts once and runs until the composable leaves the composition.
    LaunchedEffect(key1 = Unit) {
        while (true) {
            // The seconds count is turned into text, so a duration of 3 becomes "3s", which parses
            // to three seconds.
            delay(Duration.parse("${duration}s"))
            currentPage.value = currentPage.value + 1
        }
    }
    val page = currentPage.value
    LaunchedEffect(page) {
        // The target comes from the pager's own current page, so a manual swipe is kept. On the
        // last page, or when count is 0, the target is page 0.
        pagerState.animateScrollToPage(
            if (pagerState.currentPage < count - 1) pagerState.currentPage.plus(1) else 0
        )
    }
}

// Floor modulo; a size of 0 leaves the value unchanged
private fun Int.wrapIndex(size: Int): Int = if (size == 0) this else ((this % size) + size) % size
