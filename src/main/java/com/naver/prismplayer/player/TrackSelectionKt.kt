/*
 * Turns a Media2 into a playable source. createSource wraps one buildConfig result per entry in a
 * ConcatenatedMediaSource when mediaList has more than one entry. buildConfig chooses a stream set
 * and a start resolution and audio bitrate, asks selectStream for the starting stream, and fills
 * in the track map. Track keys 0 and 1 carry the video and audio ids.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Media2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.findStream
import com.naver.prismplayer.utils.findStreamAndGroupIndex
import kotlin.math.abs

fun createSource(
    media: Media2,
    selectedTracks: Map<Int, String?> = mapOf(),
    playbackParams: PlaybackParams? = null
): PlaybackMedia {
    // A null, empty or single-entry mediaList falls through to building one config from the media
    // itself.
    return media.mediaList?.takeIf { it.size > 1 }?.map {
        buildConfig(it, selectedTracks, playbackParams)
    }?.run {
        ConcatenatedMediaSource(this)
    } ?: buildConfig(media, selectedTracks, playbackParams)
}

fun buildConfig(
    media: Media2,
    selectedTracks: Map<Int, String?> = emptyMap(),
    playbackParams: PlaybackParams? = null,
    adaptiveBlackList: Boolean = isBrokenModel()
): DefaultMediaStreamSource {
    require(media.streamSets.isNotEmpty()) { "streamSets are empty" }
    var videoResolution = playbackParams?.videoResolution ?: PlaybackParams.DEFAULT.videoResolution
    // key 0 holds the video track id, key 1 the audio track id
    val streamId = selectedTracks[0] ?: selectedTracks[1]
    // -1 when no id is given or no group holds it, so getOrNull below yields null and the
    // fallbacks apply.
    val streamIndex = streamId?.let { media.streamSets.findStreamAndGroupIndex(streamId)?.second } ?: -1
    // Fallback order: the group of the selected track if it has streams, then the first HLS or
    // DASH set with streams, then any set with streams; if none has streams, checkNotNull throws
    // IllegalStateException.
    val streamSet = (media.streamSets.getOrNull(streamIndex)?.takeIf { it.mediaStreams.isNotEmpty() } ?: media.streamSets.firstOrNull {
        it.type == StreamType.HLS || it.type == StreamType.DASH
    }?.takeIf { it.mediaStreams.isNotEmpty() } ?: media.streamSets.firstOrNull { it.mediaStreams.isNotEmpty() }).
    let { checkNotNull(it) { "MediaStreams are empty" } }

    selectedTracks[0]?.also { streamName ->
        val res = (media.streamSets.findStream {
            it.name == streamName
        }?.quality as? VideoTrack)?.height
        // A selected video track overrides the resolution only with a positive height.
        if (res != null && res > 0) {
            videoResolution = res
        }
    }
    // Falls back to 128000 when no audio id is given or no stream with that name is found.
    val audioBitrate =
        selectedTracks[1]?.let { audioId ->
            media.streamSets.findStream {
                it.name == audioId
            }?.quality?.bitrate ?: 128000
        } ?: 128000

    val selected = selectStream(streamSet.mediaStreams, videoResolution, audioBitrate, adaptiveBlackList)

    val tracks = selectedTracks.toMutableMap().apply {
        if (media.isAd) {
            put(2, null)
            put(3, null)
        }

        // Only when nothing was preselected is the map filled from the chosen stream. For a video
        // start, audio is the default track, else the bitrate nearest 128000; for 96000 and 192000
        // the distances are 32000 and 64000, so 96000 wins.
        if (streamId == null) {
            val selectedQuality = selected.quality
            if (selectedQuality is VideoTrack) {
                put(0, selected.quality.trackId)
                streamSet.mediaStreams.mapNotNull { it.quality as? AudioTrack }.let {
                    if (it.isNotEmpty()) {
                        put(1,
                            it.firstOrNull { quality -> quality.isDefault }?.trackId
                                ?: it.minByOrNull { quality -> abs(quality.bitrate - 128000) }?.trackId)
                    }
                }
            } else if (selectedQuality is AudioTrack) {
                put(1, selected.name)
            }
        }
    }
    return DefaultMediaStreamSource(
        streamSets = media.streamSets,
        multiTrackUrlTemplate = if (media.isAd) null else media.drm?.multiTrackUrlTemplate,
        textTracks = media.textTracks,
        audioNormalizeParam = if (media.features.contains(PlayerFeature.AUDIO_PROCESSOR)) media.audioNormalizeParam else null,
        isLive = media.isLive,
        startStream = selected,
        selectedTrack = tracks,
        selectedTrackGroupIndex = streamSet.let {
            media.streamSets.indexOfFirst { set -> set.id == it.id }
        },
        // INDEPENDENT_SEGMENTS is kept only for NAVER media
        features = if (!"NAVER".equals(media.provider, true)) {
            media.features.filter { it != PlayerFeature.INDEPENDENT_SEGMENTS }.toSet()
        } else {
            media.features
        },
        manifestResource = if (media.isAd) null else media.manifestResource,
        meta = if (media.isAd) null else media.metadata,
        resource = media.coverInfo,
        dimension = media.dimension
    ).apply {
        // Live or ad media get no mediaId.
        mediaId = if (media.isLive || media.isAd) null else if (media.isLive) null else media.metadata.mediaId
        isAd = media.isAd
        if (media.extra.isNotEmpty()) {
            extra.putAll(media.extra)
        }
    }
}

/**
 * Picks the starting stream; buildConfig passes only a non-empty list.
 */
private fun selectStream(mediaStreams: List<MediaStream>,
                         fallbackVideoResolution: Int,
                         fallbackAudioBitrate: Int = 128000,
                         adaptiveBlackList: Boolean = false): MediaStream {
    val select: () -> MediaStream = {
        if (mediaStreams.all { it.isFixedQuality }) {
            mediaStreams.minByOrNull { abs(it.quality.bitrate - fallbackAudioBitrate) } ?: mediaStreams.first()
        } else {
            VideoQualitySelector.selectStream(
                mediaStreams,
                fallbackVideoResolution,
                VideoQualitySelector.SelectionStrategy.DEFAULT_HIGH,
                fallbackVideoResolution
            )
        }
    }

    // When adaptiveBlackList is true, the stream flagged as default is ignored and selection
    // always runs.
    return if (adaptiveBlackList) {
        select()
    } else {
        mediaStreams.firstOrNull { it.quality.isDefault } ?: select()
    }
}
