/*
 * Turns a parsed play-info response into the Media2 object the player consumes. mediaOf drives the
 * work: it builds API calls, tracking, metadata, captions, thumbnail sprites, cover and ad timing,
 * then the stream sets. Stream sets come either from the plain videos list alone or, when streams
 * exist, from each adaptive stream plus its fixed-resolution variants, with the plain videos
 * appended as one more set. createMediaStreamList filters, sorts and names the fixed-resolution
 * streams, and mediaStreamOf builds each one. Download URIs come from a map of downloads keyed by
 * resolution, capped at 1080 below Android N, while template-backed streams also yield HLS variant
 * groups.
 */
package com.naver.prismplayer.api.playinfo

import android.net.Uri
import android.os.Build
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.ApiEnvironment.ApiCall
import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.DimensionType
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.Media2
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.NoOp
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.PlaybackTracking
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.analytics.qoe.Policy
import com.naver.prismplayer.analytics.qoe.Tracking
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.analytics.trackings.TrackingTimeFormat
import com.naver.prismplayer.api.VodPlayUri
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.manifest.hls.HlsMediaType
import com.naver.prismplayer.manifest.hls.HlsPlaylistRef
import com.naver.prismplayer.manifest.hls.HlsTemplateInfo
import com.naver.prismplayer.manifest.hls.HlsVariantGroup
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.SegmentType
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.upstream.playlistUriConverter
import com.naver.prismplayer.security.SecurityUtils
import com.naver.prismplayer.utils.LocaleInfo
import com.naver.prismplayer.utils.autoTrackName as createGroupStreamId
import com.naver.prismplayer.utils.createStreamId
import com.naver.prismplayer.utils.createStreamSet
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.dimensionSuffix as displaySuffixOf
import com.naver.prismplayer.utils.isSecure
import com.naver.prismplayer.utils.DateTimeUtils.parseIsoInstantSafe as parseTimeOrNull
import com.naver.prismplayer.utils.parseResolution as resolutionOf
import com.naver.prismplayer.utils.safeToInt
import com.naver.prismplayer.utils.toUri
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Maps the string fields to dimension, projection and stereo, and missing angles become 0f. For
 * example, dimension "360" with "HALF_EQUIRECTANGULAR" gives DIMENSION_180 with equirectangular
 * projection, and "360" with a null projection gives DIMENSION_360, still equirectangular. Any
 * other dimension gives a normal, plain result.
 */
fun mediaDimensionOf(
    dimension: String?, stereoMode: String?, projectionType: String?, pitch: Float?, roll: Float?, yaw: Float?,
    copyProtection: Boolean = false
): MediaDimension {
    val dimensionType = when (dimension) {
        DEFAULT_360_DEGREE_DIMENSION_STRING ->
            when (projectionType) {
                "HALF_EQUIRECTANGULAR" -> DimensionType.DIMENSION_180
                else -> DimensionType.DIMENSION_360
            }
        else -> DimensionType.DIMENSION_NORMAL
    }

    // Unknown and null stereo modes fall back to mono, and "STEREO_CUSTOM" is treated as
    // left-right.
    val stereo = when (stereoMode) {
        "LEFT_RIGHT" -> NoOp.STEREO_LEFT_RIGHT
        "STEREO_CUSTOM" -> NoOp.STEREO_LEFT_RIGHT
        "TOP_BOTTOM" -> NoOp.STEREO_TOP_BOTTOM
        "MONO" -> NoOp.STEREO_MONO
        null -> NoOp.STEREO_MONO
        else -> NoOp.STEREO_MONO
    }

    val projection = when (projectionType) {
        "EQUIRECTANGULAR" -> ProjectionType.PROJECTION_EQUIRECTANGULAR
        "HALF_EQUIRECTANGULAR" -> ProjectionType.PROJECTION_EQUIRECTANGULAR
        "CUBEMAP" -> ProjectionType.PROJECTION_CUBE
        "MESH_PROJECTION" -> ProjectionType.PROJECTION_MESH
        // With no usable projection name, a 360 dimension still assumes equirectangular, and
        // everything else is plain.
        null -> if (dimension == DEFAULT_360_DEGREE_DIMENSION_STRING) ProjectionType.PROJECTION_EQUIRECTANGULAR else ProjectionType.PROJECTION_PLAIN
        else -> if (dimension == DEFAULT_360_DEGREE_DIMENSION_STRING) ProjectionType.PROJECTION_EQUIRECTANGULAR else ProjectionType.PROJECTION_PLAIN
    }

    return MediaDimension(dimensionType, projection, stereo, pitch ?: 0f, roll ?: 0f, yaw ?: 0f, copyProtection)
}

/**
 * Reads the spherical fields from sphericalVideoV1. When dimensionRendering or that block is null,
 * every angle and mode is null, so the result depends only on dimension.
 */
fun createMediaDimension(dimension: String?, dimensionRendering: DimensionRendering?, copyProtection: Boolean = false) =
    with(dimensionRendering?.sphericalVideoV1) {
        mediaDimensionOf(
            dimension,
            this?.stereoMode,
            this?.projectionType,
            this?.projectionHeader?.pitch,
            this?.projectionHeader?.roll,
            this?.projectionHeader?.yaw,
            copyProtection
        )
    }

/**
 * This value is both the key of the download map and the grouping key for fixed streams. Callers
 * treat values of 0 or less as having no fixed resolution.
 */
fun parseFixedStreamResolution(video: Video): Int =
    resolutionOf(
        video.encodingOption.id,
        video.encodingOption.name,
        video.encodingOption.width, video.encodingOption.height
    )

/**
 * The display name is the resolution number followed by the dimension suffix.
 */
fun parseFixedStreamDisplayName(video: Video, mediaDimensionType: DimensionType): String =
    "${parseFixedStreamResolution(video)}${displaySuffixOf(mediaDimensionType)}"

fun mediaStreamOf(
    groupIndex: Int,
    video: com.naver.prismplayer.api.playinfo.Video,
    index: Int,
    resolution: Int,
    dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL,
    secureParameters: Map<String, String>? = null,
    contentProtections: List<ContentProtection>? = null,
    downloadUri: Uri = Uri.EMPTY
): MediaStream {
    // A secure source takes its playable URI and sourceFrom from the drm block, and other sources
    // take them from the video. A secure video without drm ends with a null URI and fails the
    // requireNotNull check below, so createMediaStreamList filters such videos out beforehand.
    val uri = if (video.source.isSecure()) {
        video.drm?.source?.toUri()
    } else {
        video.source?.toUri()
    }
    val sourceFrom = if (video.source.isSecure()) {
        video.drm?.sourceFrom
    } else {
        video.sourceFrom
    }

    // Works on a new list so that adding the DRM entry does not touch the caller's list.
    val cpList: MutableList<ContentProtection> = contentProtections?.toMutableList() ?: mutableListOf()

    val drm = video.drm
    if (drm != null) {
        // DRM types other than Widevine and PlayReady still add a ContentProtection, but with a
        // null type.
        val type = when (drm.type) {
            "Widevine" -> DrmType.WIDEVINE
            "PlayReady" -> DrmType.PLAYREADY
            else -> null
        }
        val cp = ContentProtection(
            type, drm.licenseUrl, certificationUrl = drm.certificationUrl
        )

        cpList.add(cp)
    }
    // 익스텐션이 값이 있을때매 segmentType 을 template 로 주입해야함
    val segmentType = if (video.template != null && video.template.type.isNotEmpty() && video.template.body.extInfos.isNotEmpty()) {
        SegmentType.TEMPLATE.value
    } else {
        SegmentType.NONE.value
    }
    // Throws IllegalArgumentException when neither source produced a URI.
    requireNotNull(uri) { "mediaStreamOf : Uri is Invalid" }
    val track: QualityTrack = VideoTrack(
        id = createStreamId(groupIndex, index, resolution),
        displayName = parseFixedStreamDisplayName(video, dimensionType),
        bitrate = video.bitrate.video?.let { safeToInt(it) } ?: 0,
        width = video.encodingOption.width,
        height = video.encodingOption.height,
        frameRate = video.encodingOption.frameRate?.toFloat() ?: 0f,
        resolution = resolution,
        auto = false
    ).also {
        // The segment type travels in the track extras under this key, as a value of TEMPLATE or
        // NONE.
        it.extras["Track.extra_key_segment_type"] = segmentType
    }

    // sourceIgnoreCase is true only when the stream has no content protection and no secure
    // parameters.
    return MediaStream(
        uri,
        track,
        secureParameters,
        sourceFrom = sourceFrom,
        contentProtections = if (cpList.isEmpty()) null else cpList,
        downloadUri = downloadUri,
        sourceIgnoreCase = cpList.isEmpty() && secureParameters.isNullOrEmpty()
    )
}

/**
 * Expects the info to be a JSON array of string maps and returns the adSystem of the first entry,
 * which may be null even when later entries have one. A null input or a parse failure yields null.
 */
fun adSystemOf(adInfo: String?): String? {
    adInfo ?: return null
    return runCatching {
        adInfo.parseJson<List<Map<String, String>>>(
            object : TypeToken<List<Map<String, String>>>() {}.type
        )?.map {
            it["adSystem"]
        }?.firstOrNull()
    }.getOrNull()
}


fun mediaOf(
    playInfo: com.naver.prismplayer.api.playinfo.PlayInfo,
    apiStage: ApiStage = ApiStage.RELEASE,
    region: String? = currentRegion()
): Media2 {
    Logger2.e(TAG, "errorCode = ${playInfo.errorCode}")
    // Drops entries whose name or source is empty and converts the offset from seconds to
    // milliseconds, so 1.5 becomes 1500. Each call is signed with the hmac for apiStage, and when
    // two entries share a name, toMap keeps the later one.
    val apis = playInfo.meta?.apiList?.filter {
        it.name.isNotEmpty() && it.source.isNotEmpty()
    }?.map {
        val uri = Uri.parse(it.source)
        val offset = (it.offset * 1000).toLong()
        it.name to ApiCall(uri, hmac = VodPlayUri.hmacOf(apiStage), queries = it.callbackData, delayMs = offset)
    }?.toMap()

    val poli = playInfo.qoePolicy
    /**
     * API to dispatch PLAY_QUALITY event
     */
    val qualityApi = apis?.get(API_PLAYQUAILTY)
    /**
     * API to dispatch PLAY_TIME request
     */
    val playtimeApi = apis?.get(API_PLAYTIME)
    /**
     * API to dispatch PLAY_COUNT request
     */
    val playcountApi = apis?.get(API_PLAYCOUNT)
    /**
     * API to dispatch SHARE request
     */
    val shareApi = apis?.get(API_SHARE)
    /**
     * API to dispatch WATCHING request
     */
    val watchingApi = apis?.get(API_WATCHING)
    /**
     * API to dispatch WAITING request
     */
    val waitingApi = apis?.get(API_WAITING)

    // Matches each event name, upper-cased, against TrackingEventType, and unknown names become
    // NONE. Offsets go from seconds to milliseconds, so 30 becomes 30000.
    val trackings = playInfo.trackings?.default?.map { track ->
        PlaybackTracking(
            eventType = TrackingEventType.values().find { it.name == track.event.uppercase(Locale.US) }
                ?: TrackingEventType.NONE,
            offset = TimeUnit.SECONDS.toMillis(track.offset),
            uri = track.url?.toUri(),
            offsetType = TrackingTimeFormat.ELAPSED_TIME
        )
    }?.toList()


    // The reference call has an empty URI and carries only the QoE policy and a contentId query.
    val referenceApi = ApiCall(
        Uri.EMPTY,
        policy = poli,
        queries = playInfo.meta?.contentId?.let { mapOf("contentId" to it) }
    )

    val envs = ApiEnvironment(
        playcount = playcountApi,
        playtime = playtimeApi,
        share = shareApi,
        quality = qualityApi,
        watching = watchingApi,
        waiting = waitingApi,
        playbackTrackings = trackings,
        reference = referenceApi,
        region = region,
        apiStage = apiStage,
        metaPolicies = playInfo.metaPolicy
    )

    // The start time prefers openTime over startTime and is 0 when both are missing or unparsable.
    // sid falls back to the player defaults, latency keeps only positive values, and a preview is
    // flagged when either preview flag is set.
    val metadata = MediaMetadata(
        id = playInfo.meta?.masterVideoId,
        contentId = playInfo.meta?.contentId,
        tid = poli?.tid,
        title = playInfo.meta?.subject,
        startWallClockMillis = (playInfo.meta?.live?.openTime ?: playInfo.meta?.live?.startTime)
            ?.let { parseTimeOrNull(it) } ?: 0L,
        sid = playInfo.meta?.serviceId ?: Player2.defaults().sid(),
        mediaStatus = playInfo.meta?.live?.status?.let { LiveStatus.values().find { f -> f.name == it } },
        dvr = playInfo.meta?.live?.timeMachine ?: false,
        company = playInfo.meta?.provider?.name,
        isPip = playInfo.meta?.addon?.videoSlideApp != null,
        isPreview = playInfo.videos?.isPreview == true || playInfo.videos?.isLikePreview == true,
        latency = playInfo.meta?.trafficThrottling?.takeIf { it > 0L } ?: 0L,
        expireAtMs = playInfo.expireTime?.let { parseTimeOrNull(it) } ?: 0L,
        region = region,
        playbackTrackings = trackings,
        myId = playInfo.meta?.user?.id,
        name = playInfo.meta?.user?.name,
        profileImageUrl = playInfo.meta?.user?.url
    )


    // Each caption gets the id "text_<index>" in list order and the mime type text/vtt, and labels
    // from LocaleInfo take precedence over the caption's own.
    val t = mutableListOf<MediaText>()
    val list = playInfo.captions?.list
    if (!list.isNullOrEmpty()) {
        list.forEachIndexed { index, caption ->
            val localeInfo = LocaleInfo.of(caption.language, caption.country)
            t.add(
                MediaText(
                    "text_$index",
                    caption.source.toUri(),
                    caption.language,
                    caption.country,
                    caption.locale,
                    localeInfo?.label ?: caption.label,
                    caption.type,
                    caption.fanName,
                    localeInfo?.subLabel ?: caption.subLabel,
                    "text/vtt"
                )
            )
        }
    }

    // Each sprite page URI replaces "#" in the source with the page number
    val thumbnails = playInfo.thumbnails?.sprites?.firstOrNull()?.let { sprite ->
        ThumbnailSprite(
            (0 until sprite.totalPage).map {
                // Only the first sprite is used. A totalPage of 3 with source "s_#.jpg" gives
                // s_0.jpg, s_1.jpg and s_2.jpg.
                Uri.parse(sprite.source.replace("#", it.toString()))
            }, sprite.thumbnailWidth,
            sprite.thumbnailHeight,
            sprite.allThumbnailCount,
            sprite.rowCount,
            sprite.columnCount,
            sprite.interval
        )
    }

    val cover = CoverInfo(
        playInfo.meta?.cover?.source?.toUri(),
        playInfo.meta?.relationVideo?.source?.toUri(),
        playInfo.meta?.multitrack?.source?.toUri(),
        sprite = thumbnails
    )

    val advertiseUrl = playInfo.meta?.advertise?.url

    // Ad timing exists only when an advertise URL is present, and its ad system comes from the
    // info JSON.
    val adTimings = advertiseUrl?.let {
        MediaTiming(
            adSystemOf(playInfo.meta?.advertise?.info),
            advertiseUrl
        )
    }
    // Despite its name, this list collects every stream set, and the list index matches the set
    // index.
    val audio = mutableListOf<StreamSet>()

    val hlsManifest = mutableListOf<HlsVariantGroup>()

    // Keeps only videos with a positive resolution and a download. When two videos share a
    // resolution, the later one wins.
    val eachMapByResolution = playInfo.videos?.list?.filter {
        parseFixedStreamResolution(it) > 0 && it.download != null
    }?.associate {
        parseFixedStreamResolution(it) to it.download!!
    } ?: emptyMap()
    val dimension: MediaDimension
    //if playinfo.stream is empty or null
    if (playInfo.streams.isNullOrEmpty()) {
        // With no adaptive streams, the videos list alone becomes the single set at index 0, and
        // its dimension comes from the videos.
        dimension = createMediaDimension(
            playInfo.videos?.dimension, playInfo.videos?.dimensionRendering
        )
        audio.add(
            createStreamSet(
                0,
                createMediaStreamListFromVideos(0, playInfo.videos, dimension, eachMapByResolution)
            )
        )
    } else {
        // The dimension comes from the first stream only, and copy protection is flagged when that
        // stream's type is "SHLS".
        dimension = playInfo.streams[0].let {
            createMediaDimension(it.dimension, it.dimensionRendering, it.type == "SHLS")
        }

        // Each stream becomes the set at its own index and may add one HLS variant group.
        playInfo.streams.forEachIndexed { index, stream ->
            val streamList = createMediaStreamListFromStreamList(index, stream, dimension, eachMapByResolution)
            createHlsManifestParam(stream)?.let { h ->
                hlsManifest.add(h)
            }
            audio.add(createStreamSet(index, streamList))
        }

        // The plain videos become one more set indexed after the streams, added only when the list
        // is non-empty.
        val extendedStreamList = playInfo.videos?.let {
            createMediaStreamListFromVideos(audio.size, it, dimension, eachMapByResolution)
        }

        if (!extendedStreamList.isNullOrEmpty()) {
            audio.add(createStreamSet(audio.size, extendedStreamList))
        }

    }
    val loudnessNormalization = createAudioNormalizeParam(playInfo)
    // The duration is the first video's seconds times 1000, isLive depends only on whether a live
    // block exists, and a manifest resource is attached only when some HLS group was built.
    return Media2(
        streamSets = audio,
        textTracks = t.toList(),
        isLive = playInfo.meta?.live != null,
        duration = (playInfo.videos?.list?.firstOrNull()?.duration?.times(1000))?.toLong() ?: 0L,
        timing = adTimings,
        metadata = metadata,
        coverInfo = cover,
        apiEnvironment = envs,
        dimension = dimension,
        audioNormalizeParam = loudnessNormalization,
        manifestResource = if (hlsManifest.isEmpty()) null else ManifestResource(hlsVariants = hlsManifest),
        provider = "com.naver.vod2"
    )
}

/**
 * Returns the value of the key whose type is "checksum" and whose name is "MD5", both compared
 * without case, or null.
 */
private fun getMd5(download: Download): String? {
    return download.keys?.find {
        it.type.equals("checksum", ignoreCase = true) &&
            it.name.equals("MD5", ignoreCase = true)
    }?.value
}

/**
 * A missing source, or a null result from buildDownloadUri, gives Uri.EMPTY.
 */
private fun getDownloadUri(download: Download): Uri {
    return if (download.source == null) {
        Uri.EMPTY
    } else {
        SecurityUtils.buildDownloadUri(download.source, getMd5(download)) ?: Uri.EMPTY
    }
}

/**
 * Uses the default resolution cap. Null videos give an empty list rather than null.
 */
private fun createMediaStreamListFromVideos(
    sIndex: Int,
    videos: Videos?,
    mediaDimension: MediaDimension,
    eachMapByResolution: Map<Int, Download>
): List<MediaStream> {
    return createMediaStreamList(
        sIndex,
        videos?.list,
        dimensionType = mediaDimension.type,
        downloads = eachMapByResolution
    ) ?: listOf()
}

/**
 * The adaptive auto track is always first, followed by the fixed-resolution variants of the same
 * stream.
 */
private fun createMediaStreamListFromStreamList(
    index: Int, stream: Stream,
    mediaDimension: MediaDimension,
    eachMapByResolution: Map<Int, Download>
): List<MediaStream> =
    mutableListOf<MediaStream>().apply {
        // Each stream key becomes a request header from name to value, and duplicate names keep
        // the last value.
        val headers = stream.keys?.map { it.name to it.value }?.toMap()

        // Below Android N, resolutions above 1080 are excluded from both tracks and downloads.
        val maxResolution = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Int.MAX_VALUE
        } else {
            1080
        }
        // Picks the highest download resolution within the cap. With keys 720, 1080 and 2160 on an
        // older device, this gives 1080.
        val targetDownloadResolution = eachMapByResolution.keys.filter {
            it <= maxResolution
        }.maxOrNull()

        val networkDownload: Download? = if (targetDownloadResolution == null) {
            null
        } else {
            eachMapByResolution[targetDownloadResolution]
        }

        // SHLS streams carry a SECURE_VOD protection whose URL is the value of the key of type
        // "url" named "auth".
        val cp = if (stream.type == "SHLS") {
            listOf(
                ContentProtection(
                    DrmType.SECURE_VOD,
                    stream.keys?.find { it.type == "url" && it.name == "auth" }?.value
                )
            )
        } else {
            null
        }

        // The auto track uses resolution 0 and a group id derived from the stream index.
        val mediaStream = MediaStream(
            stream.source.toUri(),
            VideoTrack(
                id = createGroupStreamId(index),
                resolution = 0,
                auto = true
            ),
            headers = headers,
            sourceFrom = stream.sourceFrom,
            contentProtections = cp,
            downloadUri = if (networkDownload != null) {
                networkDownload.source?.let { SecurityUtils.buildDownloadUri(it, getMd5(networkDownload)) } ?: Uri.EMPTY
            } else Uri.EMPTY,
            sourceIgnoreCase = stream.type != "SHLS" && headers.isNullOrEmpty()
        )
        add(mediaStream)
        // The fixed variants share the stream's headers and protection and use the same cap and
        // download map.
        val mediaStreams = createMediaStreamList(
            index,
            stream.videos,
            maxResolution,
            mediaDimension.type,
            headers,
            cp,
            eachMapByResolution
        )
        mediaStreams?.let {
            addAll(mediaStreams)
        }
    }.toList()

/**
 * Returns null when videos is null.
 */
private fun createMediaStreamList(
    sIndex: Int,
    videos: List<com.naver.prismplayer.api.playinfo.Video>?,
    maxResolution: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Int.MAX_VALUE
    } else {
        1080
    },
    dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL,
    headers: Map<String, String>? = null,
    cp: List<ContentProtection>? = null,
    downloads: Map<Int, Download> = mapOf()

): List<MediaStream>? {

    fun eachVideo(
        index: Int,
        video: com.naver.prismplayer.api.playinfo.Video,
        resolution: Int
    ): MediaStream {
        // Without a fixed resolution, take the download of the highest allowed resolution
        val d = if (resolution == 0) {
            downloads.keys.filter { it <= maxResolution }.maxOrNull()
                ?.let { downloads[it] }
        } else {
            // A fixed resolution only takes a download with exactly that resolution, and no match
            // gives Uri.EMPTY.
            downloads[resolution]
        }?.let { getDownloadUri(it) } ?: Uri.EMPTY

        return mediaStreamOf(
            sIndex, video, index, resolution,
            dimensionType, headers, cp, d
        )
    }

    // Keeps videos that are either non-secure or secure with a drm block, and within the cap. They
    // are sorted by resolution, then by video bitrate, both descending, so the index passed to
    // eachVideo is the position across all resolutions.
    fun findStreamSet() =
        videos?.map { video ->
            video to parseFixedStreamResolution(video)
        }?.filter { (video, resolution) ->
            (video.source.isSecure() && video.drm != null || !video.source.isSecure()) &&
                resolution <= maxResolution
        }?.sortedWith(
            compareByDescending<Pair<com.naver.prismplayer.api.playinfo.Video, Int>> { pair ->
                pair.second
            }.thenByDescending { pair ->
                pair.first.bitrate.video
            }
        )?.mapIndexed { i, pair ->
            eachVideo(i, pair.first, pair.second)
        }?.groupBy {
            //groupby는 Ordered 이다.
            (it.track as? VideoTrack)?.resolution
        }
    // Rebuilds every stream so that its display name carries the duplicate marks, keeping the
    // sorted order.
    fun finalMediaStreamList() =
        findStreamSet()?.let { streamSets ->
            mutableListOf<MediaStream>().apply {
                streamSets.forEach { pair ->
                    val streams = pair.value
                    val count = pair.value.size
                    val multiStreamIndicator = "+"

                    // Streams sharing a resolution get trailing "+" marks so their names stay distinct
                    pair.value.mapIndexed { index, each ->
                        var nextIndex = index
                        nextIndex++
                        val indicator = multiStreamIndicator.repeat(count - nextIndex)
                        // With three streams at one resolution, the names get "++", "+" and no
                        // mark in order, since count minus (index + 1) is 2, 1 and 0. A lone
                        // stream gets no mark.
                        val extra = (streams[index].track as VideoTrack).displayName + indicator
                        // Everything except the track is copied, and the track is rebuilt with the
                        // marked name.
                        val newMedia = each.copy(
                            track = streams[index].track.toBuilder().displayName(extra).build()
                        )
                        add(newMedia)
                    }
                }
            }.toList()
        }
    return finalMediaStreamList()
}

/**
 * These names are looked up against the names in the apiList from the response.
 */
private const val API_PLAYCOUNT = "count"

private const val API_PLAYQUAILTY = "playQuality"

private const val API_PLAYTIME = "playTime"

private const val API_SHARE = "share"

private const val API_WATCHING = "watching"

private const val API_WAITING = "waiting"

private const val TAG = "PlayInfo"

/**
 * A dimension equal to this string marks spherical content in mediaDimensionOf.
 */
private const val DEFAULT_360_DEGREE_DIMENSION_STRING = "360"


/**
 * Returns null when the feature is missing or disabled.
 */
fun createAudioNormalizeParam(feature: ExternalFeature?): AudioNormalizeParams? {
    if (feature == null || !feature.enable) {
        return null
    }

    // Data is decoded with the standard Base64 alphabet when contentEncoding is "base64", ignoring
    // case, and as URL-safe otherwise. A decoding failure is logged and leaves the metadata null.
    val metadata = feature.takeIf { it.data != null }?.run {
        try {
            if (this.contentEncoding.equals("base64", true)) {
                Base64.decode(this.data, Base64.DEFAULT)
            } else {
                Base64.decode(this.data, Base64.URL_SAFE)
            }
        } catch (e: Exception) {
            Logger2.error("Loudness", "Loudness Metadata Error", e)
            null
        }
    }

    // "transparent" maps to TRANSPARENT. The other recognised value maps to STRICT only when
    // metadata was decoded, and to CLIENT otherwise. Any other value, including null, gives NONE.
    val mode = when (feature.properties?.mode?.lowercase(Locale.US)) {
        "transparent" -> AudioNormalizeParams.NormalizeMode.TRANSPARENT
        "gaudio" -> {
            if (metadata != null) {
                AudioNormalizeParams.NormalizeMode.STRICT
            } else {
                AudioNormalizeParams.NormalizeMode.CLIENT
            }
        }
        else -> {
            AudioNormalizeParams.NormalizeMode.NONE
        }
    }
    // When the properties give no target loudness, -16f is used.
    return AudioNormalizeParams(
        mode,
        feature.properties?.targetLoudness
            ?: -16f,
        metadata
    )
}

/**
 * Falls back to a default AudioNormalizeParams so that mediaOf always has a value.
 */
fun createAudioNormalizeParam(playInfo: PlayInfo): AudioNormalizeParams {
    return createAudioNormalizeParam(playInfo.externalFeature?.loudnessNormalization) ?: AudioNormalizeParams()
}

/**
 * Needs tId, transactionCreatedTime and a non-empty statPolicy, and yields null otherwise. Each
 * stat is copied with a data-class copy before it is wrapped in the policy.
 */
val PlayInfo.qoePolicy: Policy?
    get() = if (tId != null && transactionCreatedTime != null) {

        val stats = trackings?.statPolicy?.map {
            it.copy()
        }?.toList()
        if (stats.isNullOrEmpty()) {
            null
        } else {
            Policy(
                tid = tId,
                timestamp = transactionCreatedTime,
                trackings = Tracking(stats)
            )
        }
    } else {
        null
    }

/**
 * Builds a group only when every video in the stream has a template. Three videos with two
 * templates give null.
 */
private fun createHlsManifestParam(stream: Stream): HlsVariantGroup? {
    val condition = stream.videos?.isNotEmpty() == true && stream.videos.size == stream.videos.filter {
        it.template != null
    }.size
    if (!condition) return null
    val playlistMap = mutableMapOf<String, HlsPlaylistRef>()
    // The master URI and each media playlist URL both pass through playlistUriConverter, and the
    // converted URL is the map key.
    val masterUri = playlistUriConverter().convert(stream.source.toUri())
    var version = 3
    stream.videos?.forEach {
        val mediaPlaylistUrl = playlistUriConverter().convert(it.source?.toUri())
        val template = it.template
        // The group version ends up as the version of the last video processed, or 3 when that
        // video's template has none.
        version = template?.body?.version ?: 3
        // A value such as "1280x720" splits into width and height. A missing or non-numeric part
        // falls back to the encoding option's width or height.
        val resolution = template?.body?.resolution?.split('x')

        val width = resolution?.firstOrNull()?.let { r ->
            try {
                Integer.parseInt(r)
            } catch (e: Throwable) {
                null
            }
        } ?: it.encodingOption.width

        val height = resolution?.getOrNull(1)?.let { r ->
            try {
                Integer.parseInt(r)
            } catch (e: Throwable) {
                null
            }
        } ?: it.encodingOption.height

        val video = VideoTrack(
            id = it.id,
            bitrate = template?.body?.bandwidth ?: safeToInt((it.bitrate.video?.toDouble() ?: 0.0) + (it.bitrate.audio ?: 0.0)),
            width = width,
            height = height
        )

        // Videos whose converted URLs are the same overwrite each other, so the later one wins.
        playlistMap[mediaPlaylistUrl] = HlsPlaylistRef(
            mediaPlaylistUrl,
            video,
            type = HlsMediaType.VIDEO,
            ext = HlsTemplateInfo(
                format = template?.body?.format,
                extInfos = template?.body?.extInfos,
                mediaSequence = template?.body?.mediaSequence ?: 0L
            ),
            version = version
        )
    }

    return if (playlistMap.isEmpty()) {
        null
    } else {
        HlsVariantGroup(
            masterUri,
            version = version,
            variants = playlistMap
        )
    }
}
