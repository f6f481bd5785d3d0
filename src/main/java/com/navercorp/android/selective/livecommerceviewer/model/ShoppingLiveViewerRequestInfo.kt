package com.navercorp.android.selective.livecommerceviewer.model

import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import java.io.Serializable

/**
 * What the viewer was opened with: a live, replay or short-clip URL. The last number of the path is
 * the id; a "replays" path segment marks a replay and "shortclips" a short clip, any other a live.
 */
class ShoppingLiveViewerRequestInfo(val url: String) : Serializable {
    private val segments: List<String> = Uri.parse(url).pathSegments.orEmpty().toList()
    private val id: Long? = segments.lastOrNull { it.toLongOrNull() != null }?.toLong()

    fun isShortClip(): Boolean = "shortclips" in segments

    @get:JvmName("isReplayValue")
    val isReplay: Boolean = !isShortClip() && "replays" in segments

    fun isReplay(): Boolean = isReplay

    @get:JvmName("isLiveValue")
    val isLive: Boolean = !isShortClip() && !isReplay

    fun isLive(): Boolean = isLive

    val liveId: Long = if (isShortClip()) 0L else id ?: 0L

    /** Stream address given with the request, if any. */
    var playBack: String? = null

    val clipId: Long = if (isShortClip()) id ?: 0L else 0L

    /** The id of what is watched: the clip of a short clip, else the live. */
    val viewerId: Long get() = if (isShortClip()) clipId else liveId

    /** True when the URL names no id to open. */
    val isInvalidStartUrl: Boolean = id == null

    @get:JvmName("viewerInfoStringValue")
    val viewerInfoString: String
        get() = "url=$url, liveId=$liveId, clipId=$clipId, isLive=$isLive, isReplay=$isReplay"

    fun getViewerInfoString() = viewerInfoString

    /** LCS beacon address for this view; the first beacon of a view is marked. */
    fun getLcsUrl(isFirst: Boolean): String =
        ApiEndpoints.getLcsBaseUrl() + "lcs?u=" + Uri.encode(url) + "&first=" + isFirst
}
