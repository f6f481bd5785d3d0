/*
 * Converts a parsed MPD into the player's Media2 model, using only its first period to build
 * stream sets, API and tracking settings, metadata, covers, subtitles and audio normalization.
 * mediaOf drives the work. It splits adaptation sets into segmented and non-segmented groups.
 * Multi-codec and mp2t sets become HLS variant groups through segmentedHlsStreamSetOf, and all mp4
 * sets become one DASH stream set through segmentedDashStreamSetOf. A progressive set, if present,
 * supplies download URIs for the first stream set. Stream sets, HLS variant groups and the raw MPD
 * body collect in local lists and maps and end up in Media2 and its ManifestResource; loadMedia
 * wraps the result in a Single.
 */
package com.naver.prismplayer.api.playinfo.dash

import android.net.Uri
import android.os.Build
import android.util.Base64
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
import com.naver.prismplayer.PlaybackTracking
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.analytics.qoe.Policy
import com.naver.prismplayer.analytics.qoe.StatPolicy
import com.naver.prismplayer.analytics.qoe.Tracking as QoeTracking
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.api.playinfo.mediaDimensionOf
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.manifest.hls.HlsInitSegment
import com.naver.prismplayer.manifest.hls.HlsPlaybackType
import com.naver.prismplayer.manifest.hls.HlsPlaylistRef
import com.naver.prismplayer.manifest.hls.HlsPlaylistType
import com.naver.prismplayer.manifest.hls.HlsSegmentTemplate
import com.naver.prismplayer.manifest.hls.HlsVariantGroup
import com.naver.prismplayer.metadata.MetaPolicy as MediaMetaPolicy
import com.naver.prismplayer.metadata.MetaPolicyEvent
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.audio.AudioNormalizeParams.NormalizeMode
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.ResolutionTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.createTrack
import com.naver.prismplayer.player.upstream.playlistUriConverter
import com.naver.prismplayer.security.signedUriOf
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.createStreamSet
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.describeTrack
import com.naver.prismplayer.utils.forEachWithNeighbors
import com.naver.prismplayer.utils.normalizeLabel
import com.naver.prismplayer.utils.parsePublishTime
import com.naver.prismplayer.utils.splitCodecs
import com.naver.prismplayer.utils.toUri
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Builds a seek-thumbnail sprite. It returns null when page, piece or source is missing, when the
 * piece count, columns, rows, tile size or interval is not positive, or when the pattern type is
 * not supported.
 */
private fun mediaSpriteOf(seekingThumbnail: SeekingThumbnail?): ThumbnailSprite? {
    if (seekingThumbnail == null) return null
    val page = seekingThumbnail.page
    val piece = seekingThumbnail.piece
    val thumbnailSource = seekingThumbnail.source
    if (page == null || piece == null || thumbnailSource == null) {
        return null
    }
    if (page.totalPieceSize <= 0 || page.column <= 0 || page.row <= 0) {
        return null
    }
    if (piece.width <= 0 || piece.height <= 0 || piece.interval <= 0) {
        return null
    }
    val thumbCount = page.totalPieceSize
    // Only the sequence pattern is handled. Each '#' in the source text is replaced by a tile
    // index from 0 until totalPieceSize, so img_#.jpg with three pieces yields img_0.jpg,
    // img_1.jpg and img_2.jpg. A null or empty text returns null.
    val thumbs = when (thumbnailSource.patternType) {
        "sequence_pattern" -> {
            val sourceText = thumbnailSource.text.takeIf {
                !it.isNullOrEmpty()
            } ?: return null
            (0 until thumbCount).map {
                val path = sourceText.replace("#", it.toString())
                path.toUri()
            }
        }
        else -> return null // unsupported
    }
    // totalPieceSize is narrowed to Int only here; the URL list was built from the original value.
    return ThumbnailSprite(
        urls = thumbs,
        tileWidth = piece.width,
        tileHeight = piece.height,
        totalCount = thumbCount.toInt(),
        rows = page.row,
        columns = page.column,
        intervalMillis = piece.interval
    )
}

/**
 * Builds the ApiEnvironment from the tracking and meta-policy sets. When both are null, a default
 * ApiEnvironment is returned and apiStage and region are not applied.
 */
private fun mediaApiOf(
    trackingSet: TrackingSet?,
    metaPolicySet: MetaPolicySet?,
    apiStage: ApiStage,
    region: String? = currentRegion()
): ApiEnvironment {
    if (trackingSet == null && metaPolicySet == null) {
        return ApiEnvironment()
    }
    // tid falls back to an empty string for the stat policy when there is no tracking set.
    val tid = trackingSet?.tid.orEmpty()
    val statEventPolicies = mutableListOf<StatPolicy>()
    // Each second in a progress tracking's timeTable becomes its own PlaybackTracking at that time
    // in milliseconds, e.g. timeTable [10, 30] yields events at 10000 and 30000 ms. A null
    // timeTable adds nothing.
    val playbackTrackings = mutableListOf<PlaybackTracking>()
    // progress 이벤트의 timeTable 시간마다 tracking 생성
    val progressPlaybackTrackings = { tracking: Tracking ->
        tracking.timeTable?.map { second ->
            PlaybackTracking(TrackingEventType.PROGRESS, second.secondToMs(), tracking.url.toUri(), metadata = tracking.callbackData)
        }
    }
    // Only the first time tracking and the first count tracking are kept; later ones with the same
    // event are ignored. Their delay is the first timeTable entry in milliseconds, or 0 when the
    // table is missing or empty.
    var countTrackingCall: ApiCall? = null
    var timeTrackingCall: ApiCall? = null
    trackingSet?.trackings?.forEach {
        when (it.event) {
            "progress" -> {
                progressPlaybackTrackings(it)?.let { progressTrackings ->
                    playbackTrackings.addAll(progressTrackings)
                }
            }
            "time" -> {
                if (timeTrackingCall == null) {
                    timeTrackingCall = ApiCall(
                        uri = it.url.toUri(),
                        delayMs = it.timeTable?.firstOrNull().secondToMs(),
                        queries = it.callbackData
                    )
                }
            }
            "count" -> {
                if (countTrackingCall == null) {
                    countTrackingCall = ApiCall(
                        uri = it.url.toUri(),
                        delayMs = it.timeTable?.firstOrNull().secondToMs(),
                        queries = it.callbackData
                    )
                }
            }
            "error", "quality" -> {
                // Error and quality trackings are not called one by one. They are collected as
                // StatPolicy entries and bundled into a single ApiCall below.
                val statPolicy = StatPolicy(
                    type = it.type,
                    topic = it.event,
                    timeTable = it.timeTable,
                    url = it.url
                )
                statEventPolicies.add(statPolicy)
            }
            else -> {
                // do nothing
            }
        }
    }
    // The bundled stat call has an empty URI and a Policy carrying tid and 0. It is null when no
    // error or quality tracking was seen.
    val statPolicyApiCall = if (statEventPolicies.isNotEmpty()) {
        ApiCall(
            uri = Uri.EMPTY,
            policy = Policy(tid, 0L, QoeTracking(statEventPolicies))
        )
    } else {
        null
    }
    // An empty list becomes null, so ApiEnvironment and, through it, MediaMetadata receive null
    // rather than an empty list.
    val playerPlaybackTrackings = playbackTrackings.takeIf { it.isNotEmpty() }
    // Meta policies whose event table is null or empty are dropped. metaPolicies is null only when
    // the meta-policy set or its policy list is null.
    val metaPolicies = metaPolicySet?.policies?.mapNotNull { metaPolicy ->
        MediaMetaPolicy(
            componentType = metaPolicy.componentType,
            eventTable = metaPolicy.eventTables?.map {
                MetaPolicyEvent(it.mediaTime, it.eventId)
            }.orEmpty(),
            url = metaPolicy.url
        ).takeIf { it.eventTable.isNotEmpty() }
    }
    return ApiEnvironment(
        playcount = countTrackingCall,
        playtime = timeTrackingCall,
        playbackTrackings = playerPlaybackTrackings,
        statPolicyApiCall = statPolicyApiCall,
        metaPolicies = metaPolicies,
        region = region,
        apiStage = apiStage
    )
}

/**
 * Keeps the subtitles that pass HasSourceText and maps each one, with its index in the filtered
 * sequence, through ToSubtitleTrack. Null results are dropped and the rest are sorted by rank. The
 * result is null when the set or its subtitle list is null.
 */
private fun mediaTextOf(subtitleSet: SubtitleSet?) = subtitleSet?.subtitles
    ?.asSequence()
    ?.filter(HasSourceText)
    ?.mapIndexedNotNull(ToSubtitleTrack)
    ?.sortedBy(MediaText::rank)
    ?.toList()

/**
 * Builds Media2 from the first period only. It returns null only when the MPD has no periods,
 * which loadMedia turns into an error.
 */
internal fun mediaOf(
    mpd: MPD,
    apiStage: ApiStage = ApiStage.RELEASE,
    region: String? = currentRegion()
): Media2? {
    if (mpd.periods.isEmpty()) return null
    val period = mpd.periods.first()
    val periodRange = period.range
    val videoId = mpd.videoId
    // Title, description, provider, tracking and cover data all come from the first VideoMeta
    // among the period's supplemental properties; without one they stay null.
    val videoMeta = period.supplementalProperties?.find { it is VideoMeta } as? VideoMeta
    val tid = videoMeta?.trackingSet?.tid
    val title = videoMeta?.summary?.title
    val description = videoMeta?.summary?.description
    val company = videoMeta?.endCredits?.provider?.name
    // The expiry becomes 0 when expireTime is null or parsePublishTime returns null.
    val expireTimeMs = mpd.expireTime?.parsePublishTime() ?: 0L
    val api = mediaApiOf(
        trackingSet = videoMeta?.trackingSet,
        metaPolicySet = videoMeta?.metaPolicySet,
        apiStage = apiStage,
        region = region
    )
    val metadata = MediaMetadata(
        id = videoId,
        contentId = videoId,
        tid = tid,
        title = title,
        description = description,
        region = region,
        playbackTrackings = api.playbackTrackings,
        company = company,
        expireAtMs = expireTimeMs
    )
    val coverLink = videoMeta?.summary?.cover?.link?.toUri()
    val sprite = mediaSpriteOf(videoMeta?.thumbnails?.seekingThumbnail)
    val covers = CoverInfo(uri = coverLink, sprite = sprite)
    val textStreams = mediaTextOf(videoMeta?.subtitleSet)
    val timing = videoMeta?.advertise?.let {
        MediaTiming(
            adSystem = adSystemOf(it.info),
            adTagUrl = it.source?.text
        )
    }
    // streamSets collects every playable group in insertion order, and variantGroups collects the
    // HLS playlists for the manifest resource.
    val streamSets = mutableListOf<StreamSet>()
    val variantGroups = mutableListOf<HlsVariantGroup>()
    // Loudness and dimension are read only from the roles of the first adaptation set, so the
    // period must contain at least one set. The resulting dimension type is then passed into every
    // stream's display name.
    val (normalize, dimension) = getNormalizeAndMediaDimension(period.adaptationSets.first().roles)
    // Sets are split by whether their first representation is segmented. A set without
    // representations goes to segmentSets.
    val (segmentedSets, segmentSets) = period.adaptationSets.partition {
        val rep = it.representations.firstOrNull()
        rep?.isSegmented() ?: false
    }
    // Maps a DASH manifest URL to the raw MPD body. A LinkedHashMap is used, so insertion order is
    // kept.
    val representationGroups = LinkedHashMap<String, String>()
    val mp2Sets = mutableListOf<AdaptationSet>()
    val mp4Sets = mutableListOf<AdaptationSet>()
    // setIndexCount++ passes the current value and then increments it. Multi-codec, mp2t and mp4
    // groups therefore get indexes 0, 1, 2 and so on, in the order they are built.
    var setIndexCount = 0

    // Callback for segmentedHlsStreamSetOf. Non-empty streams become a stream set indexed by the
    // current streamSets size, and a non-null variant group is queued for the manifest resource.
    fun collectHlsVariantGroup(mediaStreams: List<MediaStream>, hlsManifestParam: HlsVariantGroup?) {
        if (mediaStreams.isNotEmpty()) {
            streamSets.add(createStreamSet(streamSets.size, mediaStreams))
        }
        hlsManifestParam?.let {
            variantGroups.add(it)
        }
    }

    segmentedSets.filter {
        it.representations.isNotEmpty()
    }.forEach {
        // A set whose first representation yields more than one codec from splitCodecs gets its
        // own HLS group. Single-codec sets are pooled by MIME subtype.
        if (splitCodecs(it.representations.first().codecs).size > 1) {
            segmentedHlsStreamSetOf(
                setIndexCount++,
                it.representations,
                it.manifestUrl,
                dimension.dimensionType,
                ::collectHlsVariantGroup
            )
        } else if (it.representations.isNotEmpty()) {
            // Sets whose subtype is neither mp2t nor mp4 are dropped here.
            when (MimeTypes.subtypeOf(it.representations.first().track.mimeType)) {
                "mp2t" -> mp2Sets.add(it)
                "mp4" -> mp4Sets.add(it)
            }
        }
    }
    // All mp2t representations are merged into one HLS group, which uses the manifest URL of the
    // first mp2t set.
    val mp2Reps = mp2Sets.flatMap { it.representations }
    if (mp2Reps.isNotEmpty()) {
        segmentedHlsStreamSetOf(
            setIndexCount++,
            mp2Reps,
            mp2Sets.first().manifestUrl,
            dimension.dimensionType,
            ::collectHlsVariantGroup
        )
    }
    val mp4Reps = mp4Sets.flatMap { it.representations }
    if (mp4Reps.isNotEmpty()) {
        // The DASH URL defaults to a name built from videoId, or to a fixed name when videoId is
        // null or empty. This URL is the key that ties the stream set to the MPD body.
        var manifestUrl = if (mpd.videoId.isNullOrEmpty()) {
            "https://base.io/prismplayer/generatedFmp4.mpd"
        } else {
            "https://base.io/prismplayer/${mpd.videoId}.mpd"
        }
        val mp4ManifestUrl = mp4Sets.first().manifestUrl
        // When the first mp4 set has an http(s) manifest URL, its last path segment is replaced
        // with mpd and its query is removed, e.g. a path ending /v1/manifest.xml?x=1 becomes
        // /v1/mpd. A non-http URL keeps the default.
        if (!mp4ManifestUrl.isNullOrEmpty()) {
            mp4ManifestUrl.replaceLastPathSegment("mpd", true)?.let {
                manifestUrl = it
            }
        }
        // The body is stored only when the DASH set is non-null, and it is stored under the same
        // URL that the set's streams carry.
        segmentedDashStreamSetOf(setIndexCount++, mp4Reps, manifestUrl, dimension.dimensionType)?.let {
            streamSets.add(it)
            mpd.body?.let { body -> representationGroups[manifestUrl] = body }
        }
    }
    // progressive 형태 미디어 스트림 링크 처리
    var progressiveStreamSet: List<MediaStream>? = null

    // Non-segmented sets become streams sorted from highest bitrate. The empty playlist file name
    // leaves a template-based base URL unchanged.
    segmentSets.forEach { set ->
        val streams = mutableListOf<MediaStream>()
        set.representations.asSequence().sortedByDescending { it.track.bitrate }.forEachWithNeighbors { _, rep, _, next ->
            val track = rep.track
            val resolution = when (track) {
                is VideoTrack -> track.resolution
                is ResolutionTrack -> track.resolution
                else -> null
            }
            // 화질 작은 track 가져옴
            val postFix = extraDisplayNamePostfixOf(next?.track, resolution)
            // next is the neighbour with the next lower bitrate. A '+' postfix therefore marks a
            // stream that shares its resolution with a lower-bitrate one.
            streams.add(hlsMediaStreamOf(rep, "", dimension.dimensionType, postFix).second)
        }
        // If the highest-bitrate stream is a ResolutionTrack, the whole set is held back as
        // progressive download links instead of being added to streamSets. A later set of that
        // kind replaces an earlier one.
        if (streams.isNotEmpty()) {
            val firstTrack = streams.first().track
            if (firstTrack is ResolutionTrack) {
                progressiveStreamSet = streams
            } else {
                streamSets.add(createStreamSet(streamSets.size, streams))
            }
        }
    }

    // 디바이스에 따라 최대 화질을 정하여 progressive 미디어의 download url 설정
    val progressiveStreams = progressiveStreamSet
    // Only the first stream set gets download URIs, and only when progressive streams exist and
    // that set has streams.
    streamSets.firstOrNull()?.let { mediaSet ->
        if (!progressiveStreams.isNullOrEmpty() && mediaSet.streams.isNotEmpty()) {
            // (key: resolution, value: uri)
            val progressiveLinks = progressiveStreams.filter { s ->
                s.downloadResolution > 0 && s.uri != Uri.EMPTY
            }.associate {
                // Links are keyed by resolution and signed with the track's token when the track
                // is a ResolutionTrack. Streams with resolution 0 or an empty URI are skipped. A
                // later stream with the same resolution overwrites the earlier entry.
                it.downloadResolution to signedUriOf(it.uri.toString(), (it.track as? ResolutionTrack)?.token)
            }
            // device resolution
            val referenceResolution = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Int.MAX_VALUE else 1080
            val updatedStreams = mediaSet.streams.map { stream ->
                val track = stream.track as? VideoTrack
                val selectedResolution = track?.resolution ?: 0
                // A stream without a VideoTrack resolution, such as the adaptive entry, takes the
                // highest link not above the cap. A fixed-resolution stream needs an exact match:
                // with links 360, 720 and 1080, a 720 stream gets the 720 link and a 480 stream is
                // left unchanged.
                val defaultLink = if (selectedResolution == 0) {
                    progressiveLinks.keys
                        .filter { it <= referenceResolution }
                        .maxOrNull()?.let {
                            progressiveLinks[it]
                        }
                } else {
                    progressiveLinks[selectedResolution]
                }
                defaultLink?.let { stream.copy(downloadUri = it) } ?: stream
            }
            // The first set is replaced with a copy that carries the updated streams.
            streamSets[0] = mediaSet.copy(streams = updatedStreams)
        }
    }
    // ManifestResource is null when neither an HLS variant group nor an MPD body was collected.
    // Each body becomes a ByteArrayInputStream over its UTF-8 bytes.
    val resource = if (variantGroups.isEmpty() && representationGroups.isEmpty()) {
        null
    } else {
        ManifestResource(
            streams = if (representationGroups.isEmpty()) null else representationGroups.mapValues { ByteArrayInputStream(it.value.toByteArray()) },
            hlsVariants = if (variantGroups.isEmpty()) null else variantGroups
        )
    }
    val mpdStreams: ArrayList<StreamSet> = ArrayList()
    // Each special DASH set is inserted at index 0. Such sets therefore come first, in reverse
    // order of discovery, followed by all other sets in their original order.
    streamSets.forEach {
        if (it.isSpecial() && it.type == StreamType.DASH) {
            mpdStreams.add(0, it)
        } else {
            mpdStreams.add(it)
        }
    }

    // 미디어의 loudness 표준화 관련 값
    val mediaNormalizeParam = audioNormalizeParamOf(normalize)
    // Duration falls back to a fixed negative constant when the period duration is not positive.
    // Initial position falls back to 0 when the start time is not positive, and an empty text
    // track list becomes null.
    return Media2(
        streamSets = mpdStreams,
        textTracks = textStreams?.takeIf { it.isNotEmpty() },
        isAd = false,
        duration = periodRange.durationMs.takeIf { it > 0 } ?: -9223372036854775807L,
        isLive = mpd.dynamic,
        timing = timing,
        apiEnvironment = api,
        metadata = metadata,
        coverInfo = covers,
        dimension = dimension,
        audioNormalizeParam = mediaNormalizeParam,
        initialPosition = periodRange.startTimeMs.takeIf { it > 0 } ?: 0L,
        manifestResource = resource,
        provider = "com.naver.vod3"
    )
}

/**
 * 다중 화질 미디어 링크 가져오기
 * @return 스트림이 없으면 null
 */
private fun segmentedDashStreamSetOf(
    groupIndex: Int,
    representations: List<Representation>,
    manifestUrl: String,
    mediaDimensionType: DimensionType
): StreamSet? {
    // All DASH streams share manifestUrl as their URI and differ only in their track.
    // Representations are sorted from highest bitrate, and only video tracks get the '+' postfix.
    return representations.takeIf { it.isNotEmpty() }?.let { reps ->
        val streams = mutableListOf<MediaStream>()
        reps.asSequence().sortedByDescending { it.track.bitrate }.forEachWithNeighbors { _, rep, _, next ->
            val track = rep.track
            val postFix = when (track) {
                is VideoTrack -> extraDisplayNamePostfixOf(next?.track, track.resolution)
                else -> ""
            }
            streams.add(mediaStreamOf(manifestUrl, rep.track, mediaDimensionType, postFix, rep.contentProtections))
        }
        if (streams.isNotEmpty()) {
            // parsing audio, video track
            val protection = streams.firstOrNull()?.contentProtections?.firstOrNull { it.drmType == DrmType.SECURE_VOD }
            var existVideo = 0
            var audioTrack = 0
            streams.forEach { stream ->
                when (stream.track) {
                    is VideoTrack -> ++existVideo
                    is AudioTrack -> ++audioTrack
                    else -> { /* do nothing */
                    }
                }
            }
            // When any video stream exists, an adaptive video entry is inserted at index 0. When
            // any audio stream exists, an adaptive audio entry goes right after it, or at 0
            // without video. So [v1, v2, a1] becomes [auto video, auto audio, v1, v2, a1].
            var hasSingleAdded = 0
            if (existVideo > 0) {
                streams.add(
                    index = 0,
                    element = adaptiveMediaStreamOf(groupIndex, manifestUrl, protection?.let { listOf(it) })
                )
                hasSingleAdded = 1
            }
            if (audioTrack > 0) {
                streams.add(
                    index = hasSingleAdded,
                    element = adaptiveMediaStreamOf(
                        groupIndex,
                        manifestUrl,
                        protection?.let { listOf(it) },
                        isAudio = true
                    )
                )
            }
        }

        if (streams.isNotEmpty()) {
            createStreamSet(groupIndex, streams)
        } else {
            null
        }
    }
}

/**
 * 세그먼트 미디어의 HLS playlist 와 스트림 목록을 만들어 [transform] 으로 전달
 */
private fun segmentedHlsStreamSetOf(
    groupIndex: Int,
    representations: List<Representation>,
    manifestUrl: String?,
    mediaDimensionType: DimensionType,
    transform: (mediaStreams: List<MediaStream>, hlsManifestParam: HlsVariantGroup?) -> Unit
) {
    // Returns without calling transform when the list is empty.
    val reps = representations.takeIf { it.isNotEmpty() } ?: return

    val mediaStreams = mutableListOf<MediaStream>()
    val segmentStreams = LinkedHashMap<String, HlsPlaylistRef>()
    // Video and audio playlists are numbered separately, while the generic file name uses the
    // overall position i in bitrate order.
    var videoIndexCount = 0
    var audioIndexCount = 0
    reps.asSequence().sortedByDescending { it.track.bitrate }.forEachWithNeighbors { i, representation, _, next ->
        val track = representation.track
        // Tracks that are neither video nor audio keep this name, with type UNKNOWN, language
        // undefined and no group id. For example, the third stream of group 1 uses
        // prog_g1_u2.m3u8.
        var mediaFile = "prog_g${groupIndex}_u${i}.m3u8"
        var itemType = HlsPlaylistType.UNKNOWN
        var itemLanguage = "undefined"
        var itemLabel = ""
        var itemGroupId: String? = null
        when (track) {
            is VideoTrack -> {
                itemType = HlsPlaylistType.VIDEO
                // Video playlists are named by group and video index, e.g. prog_g0v0.m3u8 and
                // prog_g0v1.m3u8.
                mediaFile = videoMediaPlaylistFileOf(groupIndex, videoIndexCount++)
                // 화질 작은 track 가져옴
                itemLabel = extraDisplayNamePostfixOf(next?.track, track.resolution)
            }
            is AudioTrack -> {
                itemType = HlsPlaylistType.AUDIO
                // Audio playlists are named prog_g0a0.m3u8 and so on. The counter is already
                // incremented when the group id is built, so the first audio gets file index 0 but
                // group id aud1, and the second gets aud2.
                mediaFile = audioMediaPlaylistFileOf(groupIndex, audioIndexCount++)
                // Hls 에서는 audio / subtitle 의 groupId 형태로 매칭해야 함.
                itemGroupId = "aud$audioIndexCount"
                // Language falls back from the normalized language to the normalized label, and
                // finally to the display name.
                itemLanguage = track.language.normalizeLabel()
                    ?: track.label?.normalizeLabel()
                    ?: track.displayName
                itemLabel = ""
            }
        }

        val hlsMediaStream = hlsMediaStreamOf(representation, mediaFile, mediaDimensionType, itemLabel)
        // The converted playlist URI is both the map key and the ref URI. If two representations
        // resolve to the same URI, only the later ref remains, while both streams are kept.
        val mediaUri = resolveHlsParamUri(hlsMediaStream.first)
        val protection = hlsMediaStream.second.contentProtections?.firstOrNull {
            it.drmType == DrmType.SECURE_VOD
        }
        // Init segment, start number and durations come only from a SegmentTemplate. Other segment
        // info gives no init segment, start number 0 and an empty duration list.
        val initSegment = initSegmentOf(representation)
        val template = representation.segmentInfo as? SegmentTemplate
        val startNumber = template?.startNumber ?: 0L
        val mediaSeqFormat = template?.mediaTemplate?.buildHlsFormat(representation.id, track.bitrate, 0L)
        // Timeline durations are divided by 1000, so 4000 becomes 4.0.
        val elements = template?.segmentTimeline?.elements?.map { it.duration.toDouble() / 1000 }.orEmpty()
        // Every playlist is VOD with media sequence 0. The key info comes from the stream's
        // SECURE_VOD protection when one is present.
        segmentStreams[mediaUri] =
            HlsPlaylistRef(
                uri = mediaUri,
                trackType = track,
                language = itemLanguage,
                groupId = itemGroupId,
                type = itemType,
                playbackType = HlsPlaybackType.VOD,
                mediaSequence = 0L,
                keyInfo = protection?.keyInfo,
                segmentTemplate = HlsSegmentTemplate(mediaSeqFormat, elements, startNumber),
                initSegmentInfo = initSegment
            )
        mediaStreams.add(hlsMediaStream.second)
    }

    var hlsManifestParam: HlsVariantGroup? = null
    if (mediaStreams.isNotEmpty() && segmentStreams.isNotEmpty()) {
        // The master URL is manifestUrl, or else the first playlist URI with its last segment
        // replaced by master.m3u8. When manifestUrl is null, that playlist URI must be http(s),
        // because the non-null assertion throws otherwise.
        val parserUrl = (manifestUrl ?: segmentStreams.keys.first().replaceLastPathSegment("master.m3u8"))!!.trim().toString()
        hlsManifestParam = HlsVariantGroup(
            uri = resolveHlsParamUri(parserUrl),
            variants = segmentStreams
        )

        // parsing audio, video track
        val protection = mediaStreams.firstOrNull()?.contentProtections?.firstOrNull { it.drmType == DrmType.SECURE_VOD }
        var audioTrack = 0
        var existVideo = 0
        mediaStreams.forEach { stream ->
            when (stream.track) {
                is VideoTrack -> ++existVideo
                is AudioTrack -> ++audioTrack
                else -> { /* do nothing */
                }
            }
        }
        // Same layout as the DASH path: adaptive video at index 0 and adaptive audio after it,
        // both pointing at the master URL.
        var hasSingleAdded = 0
        if (existVideo > 0) {
            mediaStreams.add(
                index = 0,
                element = adaptiveMediaStreamOf(groupIndex, parserUrl, protection?.let { listOf(it) })
            )
            hasSingleAdded = 1
        }
        if (audioTrack > 0) {
            mediaStreams.add(
                index = hasSingleAdded,
                element = adaptiveMediaStreamOf(
                    groupIndex,
                    parserUrl,
                    protection?.let { listOf(it) },
                    isAudio = true
                )
            )
        }
    }
    // transform is always called once here, with empty streams and a null group when nothing was
    // built.
    transform(mediaStreams, hlsManifestParam)
}

/**
 * Creates an automatic-selection entry whose track comes from createTrack with the group index and
 * the audio flag. exceptionChecked is true only for a PD stream without protections.
 */
private fun adaptiveMediaStreamOf(
    groupIndex: Int,
    uri: String,
    baseProtections: List<ContentProtection>?,
    isAudio: Boolean = false
): MediaStream {
    val streamUri = uri.toUri()
    val streamType = StreamType.from(streamUri)
    return MediaStream(
        uri = streamUri,
        track = createTrack(groupIndex, isAudio),
        contentProtections = baseProtections,
        streamType = streamType,
        exceptionChecked = baseProtections.isNullOrEmpty() && streamType == StreamType.PD
    )
}

/**
 * 세그먼트 정보의 role 에서 loudness 표준화 값과 미디어 dimension 추출
 */
private fun getNormalizeAndMediaDimension(roles: List<Role>?): Pair<LoudnessNormalize?, MediaDimension> {
    // The first role with a normalize value wins, while for each spherical scheme URI the last
    // matching role wins. Pitch, roll and yaw become null when their value does not parse as a
    // float.
    var normalize: LoudnessNormalize? = null
    var dimension: String? = null
    var stereoscopic: String? = null
    var projectionType: String? = null
    var pitch: Float? = null
    var roll: Float? = null
    var yaw: Float? = null
    if (roles != null) {
        for (role in roles) {
            if (normalize == null && role.normalize != null) {
                normalize = role.normalize
            }
            when (role.schemeIdUri) {
                "urn:naver:vod:video:spherical:projection:type:2019" -> projectionType = role.value
                "urn:naver:vod:video:spherical:dimension:2019" -> dimension = role.value
                "urn:naver:vod:video:spherical:projection:header:pitch:2019" -> pitch = role.value?.toFloatOrNull()
                "urn:naver:vod:video:spherical:projection:header:roll:2019" -> roll = role.value?.toFloatOrNull()
                "urn:naver:vod:video:spherical:projection:header:yaw:2019" -> yaw = role.value?.toFloatOrNull()
                "urn:naver:vod:video:spherical:stereoscopic:2019" -> stereoscopic = role.value
            }
        }
    }
    // A null roles list yields no normalize value and a dimension built from all-null inputs.
    return normalize to mediaDimensionOf(dimension, stereoscopic, projectionType, pitch, roll, yaw)
}

/**
 * hls 트랙에서 사용하는 트랙정보
 */
private fun hlsMediaStreamOf(
    representation: Representation,
    mediaPlaylistFile: String,
    dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL,
    extraDisplayNamePostfix: String = ""
): Pair<String, MediaStream> {
    // With a media template, the URL is the representation's manifestUrl if non-empty. Otherwise
    // it is the base URL plus the playlist file, e.g. media/ plus prog_g0v0.m3u8 gives
    // media/prog_g0v0.m3u8. Failing that, it is the media URL built for number 0 and time 0, with
    // its last segment replaced by the file name.
    val segmentTemplate = representation.segmentInfo as? SegmentTemplate
    val baseUrl = if (segmentTemplate?.mediaTemplate != null) {
        val baseUri = representation.baseURL?.uri
        if (!representation.manifestUrl.isNullOrEmpty()) {
            representation.manifestUrl
        } else if (!baseUri.isNullOrBlank()) {
            "$baseUri$mediaPlaylistFile"
        } else {
            val mediaTemplate = segmentTemplate.mediaTemplate!!
            val mediaPathUrl = mediaTemplate.buildUri(
                representationId = representation.id,
                number = 0L,
                bandwidth = representation.track.bitrate,
                time = 0L
            )
            // This is null for a media URL that is not http(s), which makes requireNotNull below
            // throw.
            mediaPathUrl?.replaceLastPathSegment(mediaPlaylistFile)
        }
    } else {
        // Without a media template the base URL is used as is; a missing base URL throws
        // IllegalStateException.
        representation.baseURL?.uri ?: error("url is null")
    }
    // The URL is trimmed, then returned together with the stream built from it.
    val resultUrl = requireNotNull(baseUrl?.trim()?.toString())
    val mediaStream = requireNotNull(
        mediaStreamOf(
            resultUrl,
            representation.track,
            dimensionType,
            extraDisplayNamePostfix,
            representation.contentProtections
        )
    )
    return resultUrl to mediaStream
}

private fun mediaStreamOf(
    uri: String,
    track: QualityTrack,
    dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL,
    extraDisplayNamePostfix: String = "",
    contentProtections: List<ContentProtection>? = null
): MediaStream {
    // The track is rebuilt through its builder with a display name from describeTrack, which uses
    // the dimension type and postfix. exceptionChecked is true only for an unprotected PD stream.
    val streamUri = uri.toUri()
    val streamType = StreamType.from(streamUri)
    return MediaStream(
        uri = streamUri,
        track = track.toBuilder().displayName(describeTrack(track, dimensionType, extraDisplayNamePostfix)).build(),
        contentProtections = contentProtections,
        streamType = streamType,
        exceptionChecked = contentProtections.isNullOrEmpty() && streamType == StreamType.PD
    )
}

/**
 * Playlist names embed the group index and a per-type index, and mediaOf gives each group a
 * distinct index within one call.
 */
private fun videoMediaPlaylistFileOf(groupIndex: Int, index: Int): String = "prog_g${groupIndex}v$index.m3u8"

private fun audioMediaPlaylistFileOf(groupIndex: Int, index: Int): String = "prog_g${groupIndex}a$index.m3u8"

private fun textMediaPlaylistFileOf(groupIndex: Int, index: Int): String = "prog_g${groupIndex}t$index/.m3u8"

/**
 * 다음 track 이 같은 해상도이면 "+" 를 붙인다
 */
private fun extraDisplayNamePostfixOf(nextTrack: QualityTrack?, resolution: Int?): String {
    // Example: with streams sorted by bitrate, a 1080 track at 8000 followed by a 1080 track at
    // 5000 gives '+' to the first. The last stream, which has no next, gets an empty postfix, as
    // does a null resolution, and tracks of other types never match.
    val sameResolution = resolution != null && nextTrack != null && when (nextTrack) {
        is VideoTrack -> nextTrack.resolution == resolution
        is ResolutionTrack -> nextTrack.resolution == resolution
        else -> false
    }
    return if (sameResolution) "+" else ""
}

private fun audioNormalizeParamOf(normalize: LoudnessNormalize?): AudioNormalizeParams? {
    // Returns null when normalization is absent or disabled.
    if (normalize == null || !normalize.enable) return null
    val encoded = normalize.data
    val data = if (encoded != null) {
        try {
            // BASE64_SAFE, in any case, selects URL-safe decoding; any other value, including
            // null, uses default decoding. A decode failure is logged and the data is dropped
            // rather than rethrown.
            if (normalize.contentEncoding.equals("BASE64_SAFE", ignoreCase = true)) {
                Base64.decode(encoded, Base64.URL_SAFE)
            } else {
                Base64.decode(encoded, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            Logger2.e("Loudness", "Loudness Metadata Error", e)
            null
        }
    } else {
        null
    }
    // Mode matching ignores case. The second recognized mode becomes STRICT only when decoded data
    // exists and CLIENT otherwise, and unknown or null modes give NONE.
    val mode = when (normalize.mode?.lowercase(Locale.US)) {
        "transparent" -> NormalizeMode.TRANSPARENT
        "gaudio" -> if (data != null) NormalizeMode.STRICT else NormalizeMode.CLIENT
        else -> NormalizeMode.NONE
    }
    // Target loudness defaults to -16.0 when it is not provided.
    return AudioNormalizeParams(mode, normalize.targetLoudness ?: -16.0f, data)
}

private fun initSegmentOf(rep: Representation): HlsInitSegment? {
    // Only SegmentTemplate representations have an init segment, and only when the resolved URL is
    // non-empty.
    val segInfo = rep.segmentInfo as? SegmentTemplate ?: return null
    val info = segInfo.getResolvedInitializationUrl(rep.id, rep.track.bitrate)
        ?.takeIf { !it.baseUrl.isNullOrEmpty() } ?: return null
    // A byte range is attached only when the length is positive and the start is non-negative.
    val byteRange = if (info.length > 0 && info.start >= 0) {
        LongRange(info.start, info.length)
    } else null
    return HlsInitSegment(info.baseUrl, byteRange)
}

/**
 * Null gives 0; 5 gives 5000.
 */
private fun Int?.secondToMs(): Long = if (this != null) TimeUnit.SECONDS.toMillis(this.toLong()) else 0L

/**
 * The startsWith check accepts both http and https schemes.
 */
private fun String.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String? {
    val url = toUri()
    // Returns null when the string does not parse as an http(s) URL.
    return if (url.scheme?.startsWith("http") == true) url.replaceLastPathSegment(lastSegment, removeQueries) else null
}

private fun Uri.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String {
    val builder = buildUpon()
    // The last occurrence of the last segment's text in the path is replaced, e.g. /a/b/index.m3u8
    // with master.m3u8 becomes /a/b/master.m3u8.
    builder.path(path?.let { val last = lastPathSegment.orEmpty(); val at = it.lastIndexOf(last); it.replaceRange(at, at + last.length, lastSegment) })
    // Query parameters are dropped unless removeQueries is false.
    if (removeQueries) {
        builder.clearQuery()
    }
    return builder.build().toString()
}

/**
 * Both the map keys and the HlsPlaylistRef URIs go through this conversion, so they always share
 * the same form.
 */
private fun resolveHlsParamUri(uri: String): String = playlistUriConverter().convert(uri.toUri())

/**
 * Resolution used for progressive links. Non-ResolutionTrack tracks give 0, which keeps them out
 * of the link map.
 */
private val MediaStream.downloadResolution: Int
    get() = (track as? ResolutionTrack)?.resolution ?: 0

/**
 * Wraps mediaOf in a Single. A null result, which happens only for an MPD without periods, becomes
 * an error with the empty-period code. mediaOf runs eagerly, so exceptions thrown while building
 * surface at the call rather than through the Single.
 */
internal fun MPD.loadMedia(
    apiStage: ApiStage = ApiStage.RELEASE,
    region: String? = currentRegion()
): Single<Media2> = mediaOf(this, apiStage, region)?.let {
    Single.just(it)
} ?: Single.error(createPlayerException(ErrorCode.Io.Dash.EMPTY_PERIOD, "media is null", IllegalStateException("media is null")))
