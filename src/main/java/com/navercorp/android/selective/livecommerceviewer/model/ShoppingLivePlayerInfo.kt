/*
 * Describes a playable item and builds one from a live info result, a viewer request or a clip
 * result. Each builder returns null when the source's playback address is null or blank, so
 * callers get a playable address or nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult

/** What the viewer's player plays: the content's id, title, stream address and whether it is a replay. */
data class ShoppingLivePlayerInfo(val id: String, val title: String, val playBack: String, val isReplay: Boolean, val playUrl: String = "", val startTimeMillis: Long? = null) {
    /**
     * These are aliases that expose the constructor values under other names and add no state.
     */
    val playback get() = playBack
    val replay get() = isReplay
    val contentId get() = id
}

/**
 * The title falls back to empty. A playback of "  " is blank and yields null.
 */
fun shoppingLivePlayerInfoOf (result: ShoppingLiveInfoResult, replay: Boolean): ShoppingLivePlayerInfo? = result.playback?.takeIf { it.isNotBlank() }?.let {
    ShoppingLivePlayerInfo(
        id = result.id.toString(),
        title = result.title ?: "",
        playBack = it,
        isReplay = replay,
    )
}

fun shoppingLivePlayerInfoOf(viewerRequestInfo: ShoppingLiveViewerRequestInfo, replay: Boolean): ShoppingLivePlayerInfo? = viewerRequestInfo.playBack?.takeIf { it.isNotBlank() }?.let {
    ShoppingLivePlayerInfo(
        id = viewerRequestInfo.liveId.toString(),
        title = "",
        playBack = it,
        isReplay = replay,
    )
}

/**
 * Clips are always marked as replays and get an empty title.
 */
fun shoppingLivePlayerInfoOf(clipResult: ShoppingLiveClipResult): ShoppingLivePlayerInfo? = clipResult.playback?.takeIf { it.isNotBlank() }?.let {
    ShoppingLivePlayerInfo(
        id = clipResult.id.toString(),
        title = "",
        playBack = it,
        isReplay = true,
    )
}
