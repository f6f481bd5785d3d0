package com.garnotra.ec.home.widgets.event.banner.layouts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.garnotra.ec.compose.theme.lavender
import com.garnotra.ec.compose.theme.royalBlue
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.widgets.event.banner.carousel.EventBannerCarousel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import menu.EventBannerImage

/**
 * 배너를 Pager 형식으로 보여주며 하단에 페이지 인디케이터를 넣을 수 있는 레이아웃입니다.
 * @param banners 보여주어야 할 배너 리스트
 * @param color 배너 뒤에 보여질 영역의 색상입니다.
 * @param duration 배너 이미지의 노출 시간입니다.
 * */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannerPagerLayout(
    banners: List<EventBannerImage>,
    color: Color = Color.Transparent,
    duration: Int
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val align = Alignment.CenterHorizontally
    val screenMargin = 40      // 양 옆 마진 고정값
    // Integer division: a 360 dp screen with 4 banners gives (360 - 40) / 4 = 80 dp per bar. With
    // 3 banners it gives 106 dp, so up to banners.size - 1 dp is dropped. An empty list throws
    // ArithmeticException, so banners must not be empty.
    val indicatorWidth = (screenWidth - screenMargin) / banners.size
    // Shared with the carousel so the indicator tracks the page it shows.
    val pagerState = rememberPagerState()

    // Centring the indicator splits the leftover width evenly, 20 dp per side in the 360 dp
    // example.
    Column(modifier = Modifier.background(color), horizontalAlignment = align) {

        Surface(modifier = BannerModifiers.getAspectRatioModifier(Modifier, banners, screenWidth), color = color) {
            EventBannerCarousel(
                banners = banners,
                duration = duration,
                pagerState = pagerState
            )
        }

        Surface(color = color) {
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 16.dp),
                activeColor = royalBlue,
                inactiveColor = lavender,
                indicatorWidth = indicatorWidth.dp,     // 인디케이터 하나의 너비 (마진을 뺀 화면 너비를 배너 개수로 나눈 값)
                indicatorHeight = 4.dp,                 // 인디케이터 바 높이
                spacing = 0.dp,                        // 인디케이터 간 간격
                indicatorShape = RectangleShape        // 인디케이터 모양
            )
        }
    }
}
