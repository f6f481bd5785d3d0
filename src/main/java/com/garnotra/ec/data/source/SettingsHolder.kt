/*
 * Keeps the coupon box design and the app theme in one shared object whose fields any caller can
 * set. Each getter walks the nested couponBox design or page fields. If any link in the chain is
 * null, it falls back to a default-constructed settings object or a fixed string. The primary
 * colour tries the header colour first, then the theme background, then one of two fixed colours
 * chosen by whether the default design is in use.
 */
package com.garnotra.ec.data.source

import android.graphics.Color
import android.os.Build
import com.garnotra.ec.network.types.ApiResponse
import com.garnotra.ec.themes.Theme
import com.garnotra.ec.themes.ThemeStyleProvider
import kotlinx.serialization.json.Json
import model.AppSettings
import design.BottomSettings
import coupon.design.CouponBox
import design.DisplaySettings
import coupon.design.DownloadButton2
import design.FooterSettings
import design.HeaderSettings
import design.Platform
import res.R

/**
 * Holds the coupon box design settings and the app theme.
 */
object SettingsHolder {
    /**
     * While this is null, every getter returns its default, and isDefaultTheme is true.
     */
    var couponBox: CouponBox? = null
    var theme: Theme? = null
    /**
     * Unknown keys in the server JSON are skipped, and invalid values for non-null fields are
     * coerced to their defaults instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /** Keeps the app theme of the app settings the server sent (theme_enabled, theme; a null one is the plain theme) and returns it. */
    fun keepTheme(settings: String): Theme = ThemeStyleProvider.getStyle(json.decodeFromString<AppSettings>(settings)).also { theme = it }

    fun getPrimaryColor(): Int {
        return try {
            Color.parseColor(
                SettingsHolder
                    .couponBox
                    ?.content
                    ?.design
                    ?.header?.color
            )
        } catch (e: Exception) {
            // Missing or invalid colour: use the theme's colour, else a default
            val fallbackColor = theme?.getColors()?.getBackgroundColor()
            // If the theme or its background is null, this falls to the fixed pair: the default
            // design gives #EDEFF0 and a custom design gives #9CADBB.
            fallbackColor
                ?: if (isDefaultTheme()) {
                    Color.parseColor("#EDEFF0")
                } else {
                    Color.parseColor("#9CADBB")
                }
        }
    }

    fun getHeaderSettings(): HeaderSettings = couponBox?.content?.design?.header ?: HeaderSettings()
    fun getFooterSettings(): FooterSettings = couponBox?.content?.design?.footer ?: FooterSettings()
    fun getBottomSettings(): BottomSettings = couponBox?.content?.design?.bottom ?: BottomSettings()
    fun getLayoutSettings(): DownloadButton2 = couponBox?.content?.design?.layout ?: DownloadButton2()
    fun getDisplaySettings(): DisplaySettings = couponBox?.content?.design?.display ?: DisplaySettings()
    fun getPlatform(): Platform {
        val platformName = couponBox?.content?.page?.type ?: "app"
        // Only "app" maps to APP, and a missing type also becomes "app". Any other string maps to
        // MOBILE_WEB.
        return if (platformName == "app") Platform.APP else Platform.MOBILE_WEB

    }
    fun getCouponUrl(): String = couponBox?.content?.page?.url ?: "myshop/coupon/coupon.html"
    fun isDefaultTheme(): Boolean = couponBox?.content?.design?.isDefault ?: true
    /**
     * Returns a layout resource: the default layout when isDefault is true or absent.
     */
    fun getThemeColorRes(): Int = if (isDefaultTheme()) R.layout.coupon_layout_default else R.layout.coupon_layout_custom
    fun getCouponUsed(mSettingInfo: ApiResponse.MenuSettings): String {
        // Both branches give "F" when the key is absent. The lookup is done by hand below Android
        // N because getOrDefault needs API 24.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSettingInfo.getOrDefault("coupon_is_used", "F")
        } else {
            val value = mSettingInfo["coupon_is_used"]
            if (value == null) {
                "F"
            } else {
                value
            }
        }
    }
}
