/*
 * Turns a live-cloud play-info response into a Media2 that describes how to play the live stream.
 * Each media entry's encoding tracks are split into a video stream set and an audio stream set,
 * and each set gets content protection built from that entry's protection block and a signed
 * token. mediaOf also gathers metadata, ad timing, API calls, seek thumbnails and the multiview
 * layout. Multiview data is resolved first, because it decides the projection type and the stream
 * keys used for video sets. Stream set indexes come from a running count over all media entries,
 * in the order they are processed.
 */
package com.naver.prismplayer.api.live

import android.net.Uri
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.MultiTrackSet
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media2
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PlayerRegion
import com.naver.prismplayer.PlayerViewHolder
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.api.LivePlaybackUri
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.validQualityLevel
import com.naver.prismplayer.security.TokenSigner
import com.naver.prismplayer.utils.DateTimeUtils
import com.naver.prismplayer.utils.UriUtils
import com.naver.prismplayer.utils.buildStreamKey
import com.naver.prismplayer.utils.findStream
import com.naver.prismplayer.utils.isAvailable
import com.naver.prismplayer.utils.trackIdOf
import java.util.Hashtable
import kotlin.math.min

internal fun generateSmpToken(
    tokenName: String?,
    expireTime: Long?,
    acl: String?,
    cdnType: String?
): String? {
    val application = Player2.instance.context()
    val params = Hashtable<String, String>()
    val useDrmKey = cdnType == "LCDN" || cdnType == "GS"
    params["token_name"] = tokenName ?: "__bgda__"
    params["window_seconds"] = (expireTime ?: 9 * 60 * 60L).toString() // 9h
    params["acl"] = acl ?: "/*"
    // Key and salt are read through the application context of Player2.instance, so the player has
    // to be set up before this is called.
    params["key"] = NativeSupport.getKey(application, if (useDrmKey) 10 else 5)
    params["salt"] = NativeSupport.getKey(application, if (useDrmKey) 11 else 6)
    // A signing failure is logged and turned into null, so the SMP branch of
    // liveContentProtectionOf yields no protection instead of throwing.
    return runCatching { TokenSigner.sign(params) }
        .onFailure {
            Logger2.error("LIVE", "Failed to generate SMP token!", it)
        }
        .getOrNull()
}

/**
 * The stream sequence number doubles as the content id; for example, streamSeq 1234 gives "1234".
 */
internal val Live.Meta.contentId: String
    get() = streamSeq.toString()

/**
 * The quality level comes from the shorter side, so a 1920x1080 track counts as 1080 before
 * validQualityLevel is applied. A missing dimension counts as 0, which makes the minimum 0.
 */
internal val Live.Track.resolution: Int
    get() {
        return (
            min(
                videoWidth ?: 0L,
                videoHeight ?: 0L
            ).toInt()
        ).validQualityLevel
    }

/**
 * Only "akamai-smp" and "akamai-gda" are recognized, and the match is case-sensitive. Any other
 * name, or null, maps to no DRM type and so to no protection. mediaOf runs the algorithm through
 * UriUtils.normalizeCodec before calling this.
 */
fun liveContentProtectionOf(
    algorithm: String?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 9 * 60 * 60L, // 9h
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? {
    val drmType = when (algorithm) {
        "akamai-smp" -> DrmType.SECURE_LIVE_SMP
        "akamai-gda" -> DrmType.SECURE_LIVE_GDA
        else -> null
    }
    return liveContentProtectionOf(drmType, suTokenName, suExpireSeconds, suAcl, cdnType)
}

/**
 * SMP protection carries a freshly signed token and is dropped entirely if signing returns null.
 * GDA protection needs no token, so the token arguments are ignored for it.
 */
fun liveContentProtectionOf(
    protectionSystem: DrmType?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 9 * 60 * 60L, // 9h
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? = when (protectionSystem) {
    DrmType.SECURE_LIVE_SMP ->
        generateSmpToken(suTokenName, suExpireSeconds, suAcl, cdnType)?.let {
            ContentProtection(DrmType.SECURE_LIVE_SMP, token = it)
        }
    DrmType.SECURE_LIVE_GDA ->
        ContentProtection(DrmType.SECURE_LIVE_GDA)
    else -> null
}

/**
 * Compares names ignoring case, so "started" and "STARTED" both give LiveStatus.STARTED. An
 * unknown string gives null instead of the exception valueOf would throw.
 */
fun liveStatusOf(status: String): LiveStatus? {
    LiveStatus.values().forEach {
        if (it.name.equals(status, ignoreCase = true)) {
            return it
        }
    }
    return null
}

fun mediaOf(
    playInfo: Live.PlayInfo,
    liveId: String? = playInfo.meta.liveId,
    apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE
): Media2 {
    // resolves the stream type from the protocol name, falling back to the uri's extension
    fun streamTypeOf(protocol: String?, uri: Uri): StreamType = when {
        protocol.equals("DASH", ignoreCase = true) ||
                uri.lastPathSegment?.endsWith(".mpd", ignoreCase = true) == true -> StreamType.DASH
        else -> StreamType.HLS
    }

    // Produces at most two protections for one media entry. The first is the CDN token protection,
    // built from the entry's contentProtection block and the play-level CDN type. The second is
    // Widevine, added when the drm string mentions it in any letter case.
    fun contentProtectionsOf(media: Live.Media): List<ContentProtection> {
        val protections = mutableListOf<ContentProtection>()
        val contentProtection = media.contentProtection
        liveContentProtectionOf(
            contentProtection?.algorithm?.let { UriUtils.normalizeCodec(it) },
            contentProtection?.suTokenName,
            contentProtection?.suExpireSeconds,
            contentProtection?.suAcl,
            playInfo.meta.cdnInfo.cdnType
        )?.let {
            protections.add(it)
        }
        // widevine drm
        if (media.drm?.contains("widevine", ignoreCase = true) == true) {
            val protection = ContentProtection(DrmType.WIDEVINE, null, null)
            protections.add(protection)
        }
        return protections
    }

    // Computed before the stream sets, because a non-null result switches the projection to
    // multiview and makes mediaStreamSetOf use multiview track ids as video stream keys.
    val multiTrackSet = multiTrackSetOf(playInfo)
    val mediaDim = MediaDimension(
        projectionType = if (multiTrackSet != null) ProjectionType.PROJECTION_MULTIVIEW else ProjectionType.PROJECTION_PLAIN
    )

    // Returns up to two stream sets for one media entry, video first and then audio, numbered from
    // setIndex. Audio tracks are sorted by sampling rate (highest first), then by channel count
    // (lowest first). Video tracks are sorted by resolution and then frame rate, both highest
    // first. An entry with no encoding tracks yields nothing.
    fun mediaStreamSetOf(setIndex: Int, media: Live.Media): List<StreamSet> {
        val encodingTrack = media.encodingTrack ?: return emptyList()
        val (audios, videos) = encodingTrack.groupBy {
            it.audioOnly
        }.let {
            Pair(
                it[true].orEmpty().sortedWith(
                    compareByDescending<Live.Track> { track -> track.audioSamplingRate }
                        .thenBy { track -> track.audioChannels }
                ),
                it[false].orEmpty().sortedWith(
                    compareByDescending<Live.Track> { track -> track.resolution }
                        .thenByDescending { track -> track.videoFrameRate }
                )
            )
        }
        if (videos.isEmpty() && audios.isEmpty()) {
            return emptyList()
        }

        val streamPath = media.path
        val streamUri = streamPath?.let { UriUtils.toUri(it) }
        val streamType = streamTypeOf(
            media.protocol,
            streamUri ?: Uri.EMPTY
        )
        val contentProtections = contentProtectionsOf(media)

        // build primary streams
        val audioStreams = mutableListOf<MediaStream>()
        val videoStreams = mutableListOf<MediaStream>()

        // The media's own path is added first, as a stream carrying only an id. It becomes a video
        // stream if any video track exists. Otherwise it becomes an audio stream, but only when
        // there is more than one audio track, so a single audio track gets no such entry.
        if (streamUri != null) {
            if (videos.isNotEmpty()) {
                videoStreams.add(MediaStream(
                    uri = streamUri,
                    track = VideoTrack(
                        id = trackIdOf(setIndex)
                    ),
                    contentProtections = contentProtections,
                    isDash = streamType == StreamType.DASH,
                    streamType = streamType
                ))
            } else if (audios.size > 1) {
                audioStreams.add(MediaStream(
                    uri = streamUri,
                    track = AudioTrack(
                        id = trackIdOf(setIndex)
                    ),
                    contentProtections = contentProtections,
                    isDash = streamType == StreamType.DASH,
                    streamType = streamType
                ))
            }
        }

        val streamSets = mutableListOf<StreamSet>()
        // sIndex advances only after a video set is added. With setIndex 2, a media entry with
        // both kinds gives video set 2 and audio set 3, while an audio-only entry gives audio set
        // 2.
        var sIndex = setIndex

        // A missing width, height or frame rate becomes 0, and a missing codec becomes an empty
        // mime type.
        UriUtils.forEachTrack(videos) { url, track ->
            videoStreams.add(MediaStream(url,
                contentProtections = contentProtections,
                isDash = streamType == StreamType.DASH,
                streamType = streamType,
                track = VideoTrack(trackIdOf(sIndex),
                    width = track.videoWidth?.toInt() ?: 0,
                    height = track.videoHeight?.toInt() ?: 0,
                    frameRate = track.videoFrameRate?.toFloat() ?: 0f,
                    mimeType = normalizeVideoMimeType(track.videoCodecs) ?: ""
                )))
        }
        if (videoStreams.isNotEmpty()) {
            // In multiview mode, the video set key is the media's multiview track id when one is
            // found; this is the same trackId that multiTrackSetOf uses for MultiTrack ids.
            // Otherwise the key built from the index and stream type is kept.
            val streamKey = buildStreamKey(sIndex, streamType).let {
                if (multiTrackSet != null) {
                    multiViewTrackIdOf(playInfo, media) ?: it
                } else {
                    it
                }
            }
            streamSets.add(StreamSet(videoStreams, streamKey))
            sIndex++
        }

        UriUtils.forEachTrack(audios) { url, track ->
            audioStreams.add(MediaStream(url,
                contentProtections = contentProtections,
                isDash = streamType == StreamType.DASH,
                streamType = streamType,
                track = AudioTrack(trackIdOf(sIndex),
                    channelCount = track.audioChannels?.toInt() ?: 0,
                    audioSamplingRate = track.audioSamplingRate?.toInt() ?: 0,
                    mimeType = track.audioCodecs ?: ""
                )))
        }
        if (audioStreams.isNotEmpty()) {
            // Audio sets always use the index-based key, even in multiview mode.
            val streamKey = buildStreamKey(sIndex, streamType)
            streamSets.add(StreamSet(audioStreams, streamKey))
        }
        return streamSets
    }

    val metaLive = playInfo.live
    val metaService = playInfo.serviceMeta

    val mediaTitle = metaService?.subject
    // The open time is preferred over the start time. If neither is present, or parsing yields
    // null, the start time is 0.
    val startDateTime = metaLive?.open ?: metaLive?.start
    val startWallClockMillis = startDateTime?.let { DateTimeUtils.parseIsoInstantSafe(it) } ?: 0L
    val mediaStatus = metaLive?.status?.let { liveStatusOf(it) }
    val canSeek = metaLive?.timeMachine ?: false

    val metadata = MediaMetadata(
        id = liveId,
        contentId = playInfo.meta.contentId,
        videoId = playInfo.meta.videoId ?: liveId,
        title = mediaTitle,
        startWallClockMillis = startWallClockMillis,
        mediaStatus = mediaStatus,
        dvr = canSeek
    )

    val availableStreamSets = mutableListOf<StreamSet>()
    val unavailableStreamSets = mutableListOf<StreamSet>()
    // FairPlay entries are skipped by a case-insensitive match on drm. The index passed in counts
    // every set produced so far, available or not, so numbering follows media order.
    playInfo.media.orEmpty().forEach { media ->
        if ("FairPlay".equals(media.drm, true)) {
            return@forEach
        }
        mediaStreamSetOf(availableStreamSets.size + unavailableStreamSets.size, media)
            .forEach {
                // A set counts as available only if every one of its streams passes isAvailable.
                // Sets that fail are appended after all available ones, and each group keeps its
                // relative order.
                if (it.streams.all { stream -> stream.isAvailable() }) {
                    availableStreamSets.add(it)
                } else {
                    unavailableStreamSets.add(it)
                }
            }
    }
    availableStreamSets.addAll(unavailableStreamSets)

    val streamSets = availableStreamSets
    val status = metadata.mediaStatus
    // Having no stream sets is an error only while the status is STARTED. For any other status, or
    // an unknown one, a Media2 with no streams is returned.
    if (streamSets.isEmpty() && status == LiveStatus.STARTED) {
        throw PrismPlayerException.liveException(IllegalArgumentException("LivePlayInfo.media is null"))
    }

    // Ad timing exists only when the advertise block has a url to use as the cue point. Its info
    // field chooses the ad system.
    val metaAds = metaService?.advertise?.run {
        val adInfo = info
        val adCuePoint = url
        if (adCuePoint != null) {
            MediaTiming(adSystemOf(adInfo), adCuePoint)
        } else {
            null
        }
    }

    val baseUri = LivePlaybackUri.uriOf(apiStage)
    // Only the first API entry named "watching" is used. Its path becomes a call signed with the
    // stage's hmac, and a path that UriUtils.toUri cannot turn into a uri leaves the call null.
    val apiWatching = playInfo.api?.firstOrNull { it.name == "watching" }
    val livePlaybackWatchingApi = apiWatching?.path?.run {
        UriUtils.toUri(this)?.let {
            ApiEnvironment.ApiCall(it, hmac = baseUri.hmac)
        }
    }
    val liveId2 = liveId
    // The polling path is appended to the stage's base uri; for example, liveId "abc" gives
    // .../livecloud/lives/v2/abc/polling-status. A null or empty liveId means no polling call.
    val livePlaybackPollingStatusApi = if (liveId2.isNullOrEmpty()) {
        null
    } else {
        val path = "livecloud/lives/v2/$liveId2/polling-status"
        ApiEnvironment.ApiCall(UriUtils.buildUpon(baseUri.uri) {
            appendEncodedPath(path)
        }, hmac = baseUri.hmac)
    }
    // This call carries only the stream sequence as a query; its uri is empty.
    val livePausedPlaybackInfoApi = ApiEnvironment.ApiCall(
        uri = Uri.EMPTY,
        queries = mapOf("streamSeq" to playInfo.meta.streamSeq.toString())
    )

    // The arguments are positional. The watching, polling and paused calls fill the fifth, seventh
    // and ninth slots, and every other slot is null.
    val apiEnvironment = ApiEnvironment(
        null,
        null,
        null,
        null,
        livePlaybackWatchingApi,
        null,
        livePlaybackPollingStatusApi,
        null,
        livePausedPlaybackInfoApi,
        apiStage = apiStage,
    )

    val thumbnail = playInfo.thumbnail
    val seekThumbnailTemplate = thumbnail?.timeMachineThumbnailTemplate
    // Seek thumbnails are built only when both the thumbnail block and its template exist. Each
    // type yields one LiveThumbnail: "{type}" is replaced by the type, the type is parsed as a
    // number (0 if it is not one), and the base time comes from the live start time, not the open
    // time.
    val seekThumbnails = if (thumbnail != null && seekThumbnailTemplate != null) {
        // In multiview mode, each media entry that has both a multiview track id and a mediaId
        // adds a "mediaId" request parameter keyed by that track id. A later entry with the same
        // track id overwrites an earlier one.
        val thumbnailRequestParams = if (playInfo.multiview != null) {
            mutableMapOf<String, Pair<String, String>>().also {
                playInfo.media?.forEach { media ->
                    val trackId = multiViewTrackIdOf(playInfo, media)
                    if (trackId != null && media.mediaId != null) {
                        it[trackId] = "mediaId" to media.mediaId
                    }
                }
            }
        } else {
            emptyMap()
        }
        thumbnail.types.map {
            LiveThumbnail(
                seekThumbnailTemplate.replace("{type}", it),
                it.toIntOrNull() ?: 0,
                metaLive?.start?.let { start -> DateTimeUtils.parseIsoInstantSafe(start) } ?: 0L,
                "{seq}",
                thumbnailRequestParams)
        }
    } else {
        emptyList()
    }
    val coverInfo = CoverInfo(
        uri = metaService?.coverImgUrl?.let { UriUtils.toUri(it) },
        thumbnails = seekThumbnails
    )

    // The media is marked Dolby Vision HDR if any video stream's mime type contains
    // "dolby-vision". That mime type comes from normalizeVideoMimeType, so the check depends on
    // the normalized codec string.
    val mediaDim2 = if (streamSets.findStream { stream ->
            (stream.track as? VideoTrack)?.mimeType?.contains("dolby-vision", ignoreCase = true) == true
        } != null) {
        mediaDim.copy(hdrType = HdrType.DOLBY_VISION)
    } else {
        mediaDim
    }
    // The source reuses the same apiEnvironment, and the provider name is fixed.
    return Media2(streamSets,
        multiTrackSet = multiTrackSet,
        metadata = metadata,
        isLive = true,
        timing = metaAds,
        apiEnvironment = apiEnvironment,
        source = com.naver.prismplayer.Media.Source(cloudSource = apiEnvironment),
        coverInfo = coverInfo,
        provider = "com.naver.live",
        dimension = mediaDim2)
}

/**
 * Within each media entry, tracks that carry both a template id and a track-info id are grouped by
 * that pair. Each pair that matches a multiview template and one of its track infos yields one
 * MultiTrack, named by its trackId. The result is null when there is no multiview data or no track
 * has a grid. Otherwise the first track with a grid is marked selected, and its id becomes the
 * set's selection.
 */
private fun multiTrackSetOf(playInfo: Live.PlayInfo): MultiTrackSet? {
    if (playInfo.multiview.isNullOrEmpty()) {
        return null
    }
    val mediaList = playInfo.media ?: return null
    val multiviewList = playInfo.multiview ?: return null
    val multiTracks = mutableListOf<MultiTrack>()
    fun multiTracksOf(media: Live.Media): List<MultiTrack> {
        val tracks = media.encodingTrack
        if (tracks.isNullOrEmpty()) {
            return emptyList()
        }
        val multiviewTracks = tracks.filter {
            it.multiviewTemplateId != null &&
                    it.multiviewTrackInfoId != null
        }.groupBy {
            it.multiviewTemplateId!! to it.multiviewTrackInfoId!!
        }.mapNotNull {
            val templateId = it.key.first
            val trackInfoId = it.key.second
            val view = multiviewList.find {
                it.multiviewTemplateId == templateId
            } ?: return@mapNotNull null
            val trackInfo = view.multiviewTrackInfo.find {
                it.multiviewTrackInfoId == trackInfoId
            } ?: return@mapNotNull null
            if (it.value.isEmpty()) {
                return@mapNotNull null
            }
            val idAndTrackIds = trackInfo.frameIdAndTrackIdMappingList
            // A grid is built only when the frame-to-track mapping list is non-empty. Its outer
            // frame has an empty name, sits at the origin and takes the composing canvas size.
            val viewHolder = if (idAndTrackIds.isNullOrEmpty()) {
                null
            } else {
                PlayerViewHolder(
                    frame = PlayerRegion("", 0, 0,
                        width = view.canvas.composingCanvas.width,
                        height = view.canvas.composingCanvas.height
                    ),
                    regions = view.composingFrameInfo.mapNotNull {
                        // Each composing frame's frameId is used as an index into the mapping list
                        // to get the region name. Frames with no id, or an id out of range, are
                        // dropped, and a missing x or y becomes 0.
                        PlayerRegion(
                            name = idAndTrackIds.getOrNull(it.frameId ?: return@mapNotNull null)
                                ?: return@mapNotNull null,
                            left = it.x ?: 0,
                            top = it.y ?: 0,
                            width = it.width,
                            height = it.height
                        )
                    }
                )
            }
            MultiTrack(id = trackInfo.trackId,
                displayName = trackInfo.trackId,
                grid = viewHolder)
        }
        return multiviewTracks
    }
    // Tracks are collected in media order, and the same track appearing in several media entries
    // is kept each time.
    mediaList.forEach {
        multiTracks.addAll(multiTracksOf(it))
    }
    var selectedIndex = multiTracks.indexOfFirst { it.grid != null }
    if (selectedIndex < 0) {
        return null
    }
    multiTracks[selectedIndex] = multiTracks[selectedIndex].copy(selected = true)
    return MultiTrackSet(multiTracks[selectedIndex].id, multiTracks)
}

/**
 * Returns the trackId of the first track whose template id and track-info id both match a
 * multiview entry. Tracks with a null or empty id, or with no matching template, are skipped. The
 * result is null when there is no multiview data, no tracks, or no match.
 */
private fun multiViewTrackIdOf(playInfo: Live.PlayInfo, media: Live.Media): String? {
    if (playInfo.multiview.isNullOrEmpty()) {
        return null
    }
    val tracks = media.encodingTrack
    if (tracks.isNullOrEmpty()) {
        return null
    }
    tracks.forEach { track ->
        if (track.multiviewTemplateId.isNullOrEmpty() ||
                track.multiviewTrackInfoId.isNullOrEmpty()) {
            return@forEach
        }
        val view = playInfo.multiview.find {
            it.multiviewTemplateId == track.multiviewTemplateId
        } ?: return@forEach
        view.multiviewTrackInfo.find {
            it.multiviewTrackInfoId == track.multiviewTrackInfoId
        }?.let {
            return it.trackId
        }
    }
    return null
}

/**
 * The codec is normalized first, then "h264" maps to "video/avc" and "h265" to "video/hevc". Any
 * other value is used as is: if normalizeCodec returned "vp9", the result would be "video/vp9".
 */
internal fun normalizeVideoMimeType(videoCodecs: String?): String? {
    if (videoCodecs == null) {
        return null
    }
    return when (val type = UriUtils.normalizeCodec(videoCodecs)) {
        "h264" -> "video/avc"
        "h265" -> "video/hevc"
        else -> "video/$type"
    }
}
