package com.garnotra.ec.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garnotra.ec.compose.theme.darkSlateGray
import com.garnotra.ec.compose.util.ComposeUtils
import menu.EventBannerImage

object BannerModifiers {
    /**
     * Returns the banner with the greatest image height; throws if [banners] is empty.
     */
    private fun tallestBanner(banners: List<EventBannerImage>): EventBannerImage =
        banners.maxBy { it.imageHeight }

    /**
     * Banner image modifier — full width, with the height scaled from [screenWidth]
     * by the aspect ratio of the tallest banner image.
     * The size modifiers are chained onto the receiver.
     */
    fun Modifier.bannerModifier(banners: List<EventBannerImage>, screenWidth: Int): Modifier {
        // maxBy throws NoSuchElementException on an empty list, so callers must pass at least one
        // banner.
        val banner = tallestBanner(banners)
        // screenWidth is used directly as dp: at 360 with a 600x300 image, the height is 360 * 0.5
        // = 180dp.
        return this
            .fillMaxWidth()
            .height(
                (screenWidth * (banner.imageHeight.toFloat() / banner.imageWidth))
                    .dp
            )
    }

    fun bannerSize(modifier: Modifier, banners: List<EventBannerImage>, screenWidth: Int): Modifier = modifier.bannerModifier(banners, screenWidth)

    fun getAspectRatioModifier(modifier: Modifier, banners: List<EventBannerImage>, screenWidth: Int): Modifier = bannerSize(modifier, banners, screenWidth)

    /**
     * Parses a hex color string into a [Color], falling back to [Color.White] on error.
     */
    fun parseColor(color: String = "#FFFFFF"): Color =
        try {
            // Any exception from parsing, including a malformed string, yields white rather than
            // propagating.
            ComposeUtils.parseHexColor(color)
        } catch (e: Exception) {
            Color.White
        }

    /**
     * Converts an integer font size to a [TextUnit], falling back to 20sp on error.
     */
    fun toTextUnit(fontSize: Int = 20): TextUnit =
        try {
            fontSize.sp
        } catch (e: Exception) {
            20.sp
        }

    /**
     * Parses a hex color string into a [Color], falling back to [darkSlateGray] on error.
     */
    fun parseColorOrDefault(color: String = "#444B59"): Color =
        try {
            // The error fallback is darkSlateGray, not the default argument string.
            ComposeUtils.parseHexColor(color)
        } catch (e: Exception) {
            darkSlateGray
        }
}
