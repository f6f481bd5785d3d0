/*
 * Converts analytics screen and view modes to ScreenMode2 and ViewMode2; only POPUP has a screen
 * mode, and other screens give null.
 */
package com.naver.prismplayer.analytics

internal fun AnalyticsScreen.toScreenMode(): ScreenMode2? {
    return when (this) {
        AnalyticsScreen.POPUP -> ScreenMode2.POPUP
        else -> null
    }
}

internal fun AnalyticsViewMode.toViewMode(): ViewMode2 {
    return when (this) {
        AnalyticsViewMode.FEED -> ViewMode2.FEED
        AnalyticsViewMode.END -> ViewMode2.END
    }
}
