package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.ViewportSize
import kotlin.properties.Delegates

/**
 * How a player is shown, as its analytics report it; the app sets them per focus priority (see [AnalyticsHelper2]).
 * A change of a mode, the viewport or the mute goes to [onChanged] as its analytics event.
 */
class AnalyticsProperties(
    playMode: PlayMode2? = null,
    var position: Int? = null,
    viewMode: ViewMode2? = null,
    var titleItem: String? = null,
    viewportSize: ViewportSize? = null,
    isMuted: Boolean? = null,
    var contentId: String? = null,
    displayMode: ScreenMode2? = null,
    var serviceId: String? = null
) {
    /** The player's analytics, handed the dispatch object of each change. */
    internal var onChanged: ((AnalyticsListener2, EventSnippet2) -> Unit) -> Unit = {}
    var playMode by changing(playMode) { l, s -> l.onPlayModeChanged(s) }
    var viewMode by changing(viewMode, ViewModeNotifier)
    var viewportSize by changing(viewportSize, ViewportDispatcher)
    var isMuted by changing(isMuted) { l, s -> l.onVolumeChanged(s) }
    /** The display mode is the screen mode the analytics report (see [PlayerAnalytics]). */
    var displayMode by changing(displayMode) { l, s -> DisplayModeNotifier(l, s); ScreenModeChangedNotifier(l, s) }

    private fun <T> changing(initial: T, event: (AnalyticsListener2, EventSnippet2) -> Unit) =
        Delegates.observable(initial) { _, old, new -> if (old != new) onChanged(event) }

    /** The setter names the viewer calls. */
    @JvmName("updateServiceId") fun setServiceId(id: String) { serviceId = id }
    @JvmName("updateViewMode") fun setViewMode(mode: ViewMode2) { viewMode = mode }
    fun setPlayerMode(mode: PlayMode2) { playMode = mode }
    fun setScreenMode(mode: ScreenMode2) { displayMode = mode }
}
