package com.naver.prismplayer.analytics

/** Where an ad is shown: the view mode, the screen and its place in the content. */
interface AdSnapshot {
    fun viewMode(): AnalyticsViewMode
    fun screen(): AnalyticsScreen
    fun placement(): AdPlacement
}

enum class AnalyticsViewMode { FEED, END }

enum class AnalyticsScreen { WEB, POPUP }

enum class AdPlacement { TOP, LAST_OVERLAP }

enum class ViewMode2 { FEED, END }
typealias ViewMode = ViewMode2
