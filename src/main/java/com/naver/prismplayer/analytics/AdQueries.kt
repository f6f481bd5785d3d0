/*
 * Maps an ad snapshot to a one-entry "p2" query, or null outside feed view on the web or popup
 * screen.
 */
package com.naver.prismplayer.analytics

internal fun AdSnapshot.toAdQueries(): Map<String, String>? {
    val p2value = if (viewMode() == AnalyticsViewMode.FEED) {
        when (screen()) {
            AnalyticsScreen.WEB -> "Viewer" + when (placement()) {
                AdPlacement.TOP -> "Expand"
                AdPlacement.LAST_OVERLAP -> "End"
            }
            AnalyticsScreen.POPUP -> "Popup" + when (placement()) {
                AdPlacement.TOP -> "Expand"
                AdPlacement.LAST_OVERLAP -> "Default"
            }
            else -> null
        }
    } else null
    // Example: feed view, POPUP screen and LAST_OVERLAP placement yield p2=PopupDefault.
    return p2value?.let { mapOf("p2" to it) }
}
