/*
 * Builds and loads shopping live media for PrismPlayer and decides how its video is shown.
 * prismMedia turns a ShoppingLivePlayerInfo into a MediaSource whose media is rewritten with live
 * flags, metadata, subtitles and streams, and stores the info in the media extras so
 * shoppingLivePlayerInfo can read it back. loadForShoppingLive loads that source, configures audio
 * focus and playback params, and passes load and unload events to ShoppingLivePrismPlayerManager.
 * The remaining helpers choose a scale type, a resize mode and the quality list from the video
 * size and track groups.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import android.net.Uri
import android.widget.ImageView
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.TextMediaSource
import com.naver.prismplayer.UrlMediaSource
import com.naver.prismplayer.analytics.PlayerMode
import com.naver.prismplayer.analytics.ScreenMode
import com.naver.prismplayer.analytics.ViewMode
import com.naver.prismplayer.overrideMedia
import com.naver.prismplayer.player.DefaultAudioFocusHandler
import com.naver.prismplayer.player.Player2 as Player
import com.naver.prismplayer.player.analytics
import com.naver.prismplayer.player.load
import com.naver.prismplayer.player.setAudioFocusHandler
import com.naver.prismplayer.player.setSurface
import com.naver.prismplayer.player.videoHeight
import com.naver.prismplayer.player.videoWidth
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.NetworkUtils
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger
import urlsigner.UrlSigner

/**
 * Tracks at or below this height are hidden from the quality list unless they are auto tracks.
 */
private const val VIDEO_QUALITY_THRESHOLD = 300
/**
 * Extras key shared by withPlayerInfo (writer) and shoppingLivePlayerInfo (reader).
 */
private const val EXTRA_PLAYER_INFO = "Media.shoppingLivePlayerInfo"

/**
 * True only when the current state is in the manager's playableStates.
 */
fun Player.hasDisplayableState(): Boolean {
    val state = state
    return ShoppingLivePrismPlayerManager.playableStates.contains(state)
}

/**
 * Landscape video, such as 1920x1080 with ratio 1.78, gets FIT_CENTER. Portrait, square or unknown
 * size (ratio 0) gets CENTER_CROP.
 */
fun Player.getVideoScaleType() = if (aspectRatio(videoWidth, videoHeight) > 1f) {
    ImageView.ScaleType.FIT_CENTER
} else {
    ImageView.ScaleType.CENTER_CROP
}

/**
 * Uses the group that holds the active track, or else the first group. Duplicate quality names
 * keep their first track. For example, 270p is dropped and 360p is kept.
 */
val Player.displayableVideoTracks: List<VideoTrack>
    get() {
        val activeVideoTrack = videoTrack
        val videoTrackGroup =
            videoTrackGroups.firstOrNull { group -> activeVideoTrack != null && group.tracks.any { it.id == activeVideoTrack.id } }
                ?: videoTrackGroups.firstOrNull()
        val videoTrackList = videoTrackGroup?.tracks ?: return emptyList()
        return videoTrackList.distinctBy { it.qualityName }
            .filter { it.isAuto || it.height > VIDEO_QUALITY_THRESHOLD }
    }

/**
 * Returns 0 when either side is null or not positive, so callers treat 0 as an unknown size.
 */
fun aspectRatio(videoWidth: Int?, videoHeight: Int?): Float {
    val width = videoWidth?.toFloat() ?: 0f
    val height = videoHeight?.toFloat() ?: 0f
    return if (width > 0 && height > 0) {
        width.div(height)
    } else {
        0f
    }
}

/**
 * Returns 0 when filling the frame would cut off more than 20% of the video. Otherwise, or when
 * either size is unknown, it returns 2.
 */
fun resizeMode(frameWidth: Int, frameHeight: Int, videoWidth: Int, videoHeight: Int): Int {
    val videoRatio = aspectRatio(videoWidth, videoHeight)
    val frameRatio = if (frameWidth > 0 && frameHeight > 0) {
        frameWidth.toFloat() / frameHeight
    } else {
        0f
    }
    if (videoRatio != 0f && frameRatio != 0f) {
        // share of the video that would be cut off when it fills the frame
        val croppedRatio = if (frameRatio > videoRatio) {
            val scaledHeight = frameWidth / videoRatio
            (scaledHeight - frameHeight) / scaledHeight
        } else {
            val scaledWidth = frameHeight * videoRatio
            (scaledWidth - frameWidth) / scaledWidth
        }
        // For example, a 1080x1920 frame with 1920x1080 video gives scaledWidth 3413 and cuts off
        // about 68%, so the result is 0. A 1000x1000 frame with 1100x1000 video cuts off about 9%,
        // so the result is 2.
        if (croppedRatio > 0.2f) {
            return 0
        }
    }
    return 2
}

fun VideoTrack.isDolbyVision(): Boolean {
    return mimeType == "video/dolby-vision"
}

/**
 * Priority 210 sets the full set of analytics fields and 200 only switches the player mode. Any
 * other value leaves analytics unchanged.
 */
private fun Player.updateAnalyticsState(state: Int) {
    val analyticsPlayer = analytics
    when (state) {
        210 -> {
            analyticsPlayer.setServiceId("shoppinglive")
            analyticsPlayer.setViewMode(ViewMode.END)
            analyticsPlayer.setPlayerMode(PlayerMode.NORMAL)
            analyticsPlayer.setScreenMode(ScreenMode.FULL)
        }

        200 -> {
            analyticsPlayer.setPlayerMode(PlayerMode.PIP)
        }
    }
}

fun Player.loadForShoppingLive(source: MediaSource) {
    // Sets analytics from the priority of "SELECTIVE" before loading, and onFocusChanged updates
    // it afterwards.
    updateAnalyticsState(state = PlayerFocus.priorityOf("SELECTIVE"))

    try {
        val selective = this
        selective.load(source) {
            // Loading starts with no surface attached, and the audio focus handler reacts to the
            // audio becoming noisy.
            onInit { player, _ ->
                player.setSurface(null)
                player.setAudioFocusHandler(
                    DefaultAudioFocusHandler(
                        handleBecomingNoisy = true
                    )
                )
            }
            onPlaybackParams { _, playbackParams ->
                playbackParams.setLiveLowLatency(true)
                // The fixed starting bitrate is used only on Wi-Fi. On other networks the player's
                // default applies.
                if (NetworkUtils.isWifi(Player.environment.context)) {
                    playbackParams.setInitialBitrate(2500000L)
                }
            }
            onFocusChanged { player, priority, _ ->
                player.updateAnalyticsState(state = priority)
            }
            onLoaded { player, media -> ShoppingLivePrismPlayerManager.onLoaded(player, media) }
            onUnloaded { player, media -> ShoppingLivePrismPlayerManager.onUnloaded(player, media) }
        }
    } catch (error: Throwable) {
        ViewerLogger.e(
            "PrismPlayer",
            "loadForShoppingLive > error >id:${source.id}, title:${source.title} url:${source.url}",
            error
        )
    }
}

/**
 * Returns a signed subtitle URL, or null when building or signing throws. In that case the replay
 * gets no subtitle texts.
 */
private fun makeSubtitleUrl(liveId: String): String? {
    return try {
        val url =
            ApiEndpoints.getBaseUrl() + "v1/broadcast/$liveId/subtitles.vtt"
        UrlSigner.sign(url)
    } catch (exception: Exception) {
        ViewerLogger.e("makeSubTitleUrl", "makeSubtitleUrl exception $liveId", exception)
        null
    }
}

private fun Media.Builder.withPlayerInfo(info: ShoppingLivePlayerInfo): Media.Builder {
    putExtras(mapOf(EXTRA_PLAYER_INFO to info))
    return this
}

/**
 * Null when the media was not built by prismMedia or the extra holds another type.
 */
val Media.shoppingLivePlayerInfo: ShoppingLivePlayerInfo?
    get() = extras[EXTRA_PLAYER_INFO] as? ShoppingLivePlayerInfo

fun ShoppingLivePlayerInfo.prismMedia(): MediaSource? {
    var startTimeMs: Long? = null
    // Non-blank playback text wins over playUrl. Only the playUrl branch sets startTimeMs, and a
    // source that is blank on both sides gives null.
    val source: MediaSource? = if (playback.isBlank().not()) {
        TextMediaSource(playback)
    } else if (playUrl.isBlank().not()) {
        startTimeMs = startTimeMillis
        UrlMediaSource(
            title,
            playUrl,
            live = replay.not(),
            origin = true
        )
    } else {
        null
    }

    return source?.overrideMedia { media ->
        val mediaBuilder = media.newBuilder()
        val isLive = media.isLive
        // Media stays live only when it is live and not a replay.
        val liveLocked = isLive && replay.not()

        mediaBuilder.setLive(liveLocked)
            .setMeta(
                media.meta.copy(
                    feedId = if (ApiEndpoints.isPrimaryFeed()) 2032 else 22032,
                    startAt = startTimeMs
                        ?: media.meta.startAt.takeIf { it > 0 }
                        ?: System.currentTimeMillis(),
                    platform = "shoppinglive",
                    video = if (replay) null else media.meta.video
                )
            )
            .setTexts(
                if (replay) {
                    makeSubtitleUrl(liveId = contentId)?.let { subtitleUrl ->
                        listOf(
                            MediaText(
                                subtitleUrl,
                                Uri.parse(subtitleUrl),
                                "KR"
                            )
                        )
                    }
                } else {
                    null
                }
            )
            .setStreams(
                if (isLive && replay) { // a replayed live media keeps only its non low-latency streams, if it has any
                    // For example, streams [low-latency, normal] become [normal], while
                    // [low-latency] alone is kept unchanged.
                    media.streams.takeIf { it.any { stream -> !stream.isLowLatency } }
                        ?.filter { !it.isLowLatency } ?: media.streams
                } else {
                    media.streams
                }
            )
            .withPlayerInfo(info = this@prismMedia)
            .build()
    }
}
