package com.garnotra.ec.home.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.garnotra.ec.home.BannerModifiers
import com.garnotra.ec.home.HomeState
import com.garnotra.ec.home.widgets.event.banner.layouts.BannerCarouselLayout
import com.garnotra.ec.home.widgets.event.banner.layouts.BannerPagerLayout
import com.garnotra.ec.home.widgets.event.banner.layouts.BannerSlider
import com.garnotra.ec.home.widgets.product.category.renderCategorySection

/**
 * The content modules below the bars, scrolling: event banners (style_01 carousel with a "n / total" badge, style_02
 * slider with dots, style_03 pager with a bar indicator) and category sections.
 */
@Composable
fun HomeContentWidget() {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        HomeState.modules().forEach { module ->
            val color = BannerModifiers.parseColor(module.backgroundColor)
            val banners = module.eventBannerImages.sortedBy { it.sortOrder }
            // A banner shows at least a second.
            val duration = module.displayDuration.coerceAtLeast(1)
            key(module) {
                when {
                    module.type == "category" -> renderCategorySection(module, color)
                    module.type != "event_banner" || banners.isEmpty() -> {}
                    module.designTemplate == "style_02" -> BannerSlider(banners, color, duration)
                    module.designTemplate == "style_03" -> BannerPagerLayout(banners, color, duration)
                    else -> BannerCarouselLayout(banners, color, duration)
                }
            }
        }
    }
}
