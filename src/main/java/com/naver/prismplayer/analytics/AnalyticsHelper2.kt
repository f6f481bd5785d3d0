/*
 * Keeps the focused player's analytics properties in step with the properties stored for the
 * priority that just became active, and derives a screen mode. As a PlayerFocus priority observer,
 * onPriorityChanged copies each non-null property and the position onto the focused player's
 * analytics properties. resolveScreenMode prefers the scale bias and otherwise compares the
 * viewport area with a cached display area. resolveScreenModeSize only packs width and height into
 * a ViewportSize before delegating.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.priorityName
import com.naver.prismplayer.utils.ViewportSize

object AnalyticsHelper2 : PlayerFocus.PriorityObserver {
    /**
     * Cached display size shared by all calls; it stays 0x0 until a WindowManager reading
     * succeeds.
     */
    private val displaySize = Point()
    private var displaySizeUpdateTime = 0L

    override fun onPriorityChanged(priority: Int, previousPriority: Int) {
        // Nothing changes if no properties exist for this priority or no player holds focus.
        val properties = Player2.players().propertiesByPriority[priority] ?: return
        val analyticsProperties = PlayerFocus.focused?.player?.analyticsProperties ?: return
        if (Logger2.isLoggable()) {
            Logger2.w(
                "AnalyticsHelper",
                "priority=${priority.priorityName()}, properties=$properties"
            )
        }
        properties.playMode?.run {
            analyticsProperties.playMode = this
        }
        // Position is copied unconditionally, while the other fields are only overwritten when the
        // new value is non-null.
        analyticsProperties.position = properties.position
        properties.viewMode?.run {
            analyticsProperties.viewMode = this
        }
        properties.titleItem?.run {
            analyticsProperties.titleItem = this
        }
        properties.viewportSize?.run {
            analyticsProperties.viewportSize = this
        }
        properties.isMuted?.run {
            analyticsProperties.isMuted = this
        }
        properties.contentId?.run {
            analyticsProperties.contentId = this
        }
        properties.displayMode?.run {
            analyticsProperties.displayMode = this
        }
    }

    fun resolveScreenMode(
        playMode: PlayMode2?,
        viewMode: ViewMode2?,
        scaleBias: Float?,
        viewportSize: ViewportSize?
    ): ScreenMode2? = when (playMode) {
        // Background and cast play yield null whatever the other inputs are.
        PlayMode2.BG, PlayMode2.CAST -> null
        // A bias of 1.0 or more means FULL, so 0.5 gives NORMAL; a null bias gives null here.
        PlayMode2.PIP -> scaleBias?.let { if (it >= 1.0f) ScreenMode2.FULL else ScreenMode2.NORMAL }
        else -> if (viewMode == ViewMode2.FEED) {
            scaleBias?.let {
                if (it >= 1.0f) ScreenMode2.FULL else ScreenMode2.NORMAL
            }
        } else {
            scaleBias?.let {
                if (it >= 1.0f) ScreenMode2.FULL else ScreenMode2.NORMAL
            } ?: viewportSize?.let { vps ->
                // The display size is refreshed at most once per second
                val currentTime = System.currentTimeMillis()
                // The timestamp only advances when a display is found, so a missing WindowManager
                // is retried on every call.
                if (currentTime - displaySizeUpdateTime > 1000L) {
                    val windowService = Player2.players().context
                        .getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                    windowService?.defaultDisplay?.let { display ->
                        displaySizeUpdateTime = currentTime
                        @Suppress("DEPRECATION") display.getSize(AnalyticsHelper2.displaySize)
                    }
                }

                // Before any display reading, or with a zero dimension, the result is NORMAL.
                if (AnalyticsHelper2.displaySize.x == 0 || AnalyticsHelper2.displaySize.y == 0) {
                    ScreenMode2.NORMAL
                } else {
                    val screenSize = AnalyticsHelper2.displaySize.x * AnalyticsHelper2.displaySize.y
                    val viewSize = vps.width * vps.height
                    // Area ratio: a 1080x1800 viewport on a 1080x1920 display gives 0.9375, which
                    // is at least 0.9 and so FULL.
                    val scale = viewSize / screenSize.toFloat()

                    if (scale >= 0.9f) {
                        ScreenMode2.FULL
                    } else {
                        ScreenMode2.NORMAL
                    }
                }
            }
        }
    }

    fun resolveScreenModeSize(
        playMode: PlayMode2?,
        viewMode: ViewMode2?,
        scaleBias: Float?,
        viewportWidth: Int?,
        viewportHeight: Int?
    ) = resolveScreenMode(
        playMode,
        viewMode,
        scaleBias,
        if (viewportWidth != null && viewportHeight != null) {
            // Both dimensions are needed; if either is null, the viewport is dropped and the
            // display comparison is skipped.
            ViewportSize(viewportWidth, viewportHeight)
        } else null
    )
}
