package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.ViewportSize

/** How a player is shown, as its analytics report it; the app sets them per focus priority (see [AnalyticsHelper2]). */
data class AnalyticsProperties(
    var playMode: PlayMode2? = null,
    var position: Int? = null,
    var viewMode: ViewMode2? = null,
    var titleItem: String? = null,
    var viewportSize: ViewportSize? = null,
    var isMuted: Boolean? = null,
    var contentId: String? = null,
    var displayMode: ScreenMode2? = null,
    var serviceId: String? = null
) {
    /** The setter names the viewer calls. */
    @JvmName("updateServiceId") fun setServiceId(id: String) { serviceId = id }
    @JvmName("updateViewMode") fun setViewMode(mode: ViewMode2) { viewMode = mode }
    fun setPlayerMode(mode: PlayMode2) { playMode = mode }
    fun setScreenMode(mode: ScreenMode2) { displayMode = mode }
}
