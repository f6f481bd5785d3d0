/*
 * Shows the event banners in a carousel with a page indicator laid over its bottom edge. One pager
 * state is created here and handed to both the carousel and the indicator, so the indicator
 * follows the page the carousel shows. The outer surface is sized from the banner list and the
 * screen width in dp, and is filled with the given color.
 */
package com.garnotra.ec.home.widgets.event.banner.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.widgets.event.banner.carousel.EventBannerCarousel
import com.garnotra.ec.home.widgets.event.banner.pagination.PageIndicator
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import menu.EventBannerImage

/**
 * 배너를 슬라이드 형식으로 보여주며 하단에 페이지 인디케이터를 넣을 수 있는 레이아웃입니다.
 * @param banners 보여주어야 할 배너 리스트
 * @param color 배너 뒤에 보여질 영역의 색상입니다.
 * @param duration 배너 이미지의 노출 시간입니다.
 * */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannerCarouselLayout(
    banners: List<EventBannerImage>,
    color: Color = Color.Transparent,
    duration: Int
) {
    // Remembered across recompositions, so the current page survives redraws, and sharing this one
    // instance keeps carousel and indicator in step.
    val pagerState = rememberPagerState()

    // A change of screen width, such as on rotation, gives a new sizing modifier.
    Surface(
        modifier = BannerModifiers.getAspectRatioModifier(
            Modifier,
            banners,
            LocalConfiguration.current.screenWidthDp
        ),
        color = color
    ) {
        // BottomCenter stacks the indicator over the carousel's lower edge rather than below it.
        Box(contentAlignment = Alignment.BottomCenter) {
            // Declared first, so it is drawn beneath the indicator.
            EventBannerCarousel(
                banners = banners,
                duration = duration,
                pagerState = pagerState
            )

            // 하단 인디케이터 표시
            Surface(modifier = Modifier.padding(bottom = 8.dp), color = Color.Transparent) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    PageIndicator(
                        pagerState = pagerState,
                        banners = banners
                    )
                    // Leaves 1 dp under the indicator, inside the 8 dp bottom padding.
                    Spacer(modifier = Modifier.height(1.dp))
                }
            }
        }
    }
}
