/*
 * Renders an event banner carousel with a dot indicator overlaid on its bottom edge, inside a
 * surface sized by BannerModifiers.bannerSize from the banner list and the screen width. One pager
 * state is created here and handed to both EventBannerCarousel and HorizontalPagerIndicator, so
 * the dots follow the page the carousel is showing.
 */
package com.garnotra.ec.home.widgets.event.banner.layouts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.theme.royalBlue
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.widgets.event.banner.carousel.EventBannerCarousel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import menu.EventBannerImage

@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannerSlider(
    banners: List<EventBannerImage>,
    color: Color= Color.Transparent,
    duration: Int
) {

    // Remembered across recompositions and shared by both children below; this shared instance is
    // what ties the indicator to the carousel.
    val pagerState = rememberPagerState()
    // Width in dp rather than pixels, read from the composition's current configuration.
    val scrWidth = LocalConfiguration.current.screenWidthDp

    val modifier = BannerModifiers.bannerSize(Modifier,banners,scrWidth)

    Surface(modifier = modifier, color = color) {
        // Box draws its children in order, so the indicator, declared after the carousel, sits on
        // top of it at the bottom centre.
        Box(contentAlignment = Alignment.BottomCenter) {
            EventBannerCarousel(banners, duration, pagerState)
            Surface(color = Color.Transparent) {
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier =  Modifier.padding(16.dp),
                    activeColor = royalBlue,
                    inactiveColor = Color.White
                )
            }
        }
    }
}
