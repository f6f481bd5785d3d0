/*
 * Utilities that build, inspect, name and reorder the player's media model, where a Media2 holds
 * StreamSets and each StreamSet holds MediaStreams carrying a QualityTrack. Streams are made by
 * createAudioStream and createVideoStream, grouped into sets by createStreamSet or toStreamSets
 * with ids from buildStreamKey, pruned by discardAbnormalStreams, and split into video and audio
 * TrackGroups by splitByTrackType. reorderByDolbyVision runs reorderBy over every set with
 * dolbyVisionFilter and videoStreamComparator. Labels come from describeTrack, describeQuality and
 * dimensionSuffix, and DRM checks go through findContentProtection and MediaDrm. No mutable state
 * is shared between the functions.
 */
package com.naver.prismplayer.utils

import android.media.MediaDrm
import android.net.Uri
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DimensionType
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Media2
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.StereoMode
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.DownloadTrack
import com.naver.prismplayer.player.quality.LegacyVideoTrack
import com.naver.prismplayer.player.quality.QualityConverter
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.trackTypeOf
import java.util.Locale
import java.util.TreeSet
import java.util.UUID
import kotlin.math.min

const val DISPLAY_NAME_POSTFIX = "+"

/**
 * Orders streams by descending VideoTrack resolution; any non-video track counts as resolution 0,
 * so it sorts after every video stream with a positive resolution.
 */
private val resolutionComparator = Comparator<MediaStream> { lhs, rhs ->
    val lhsResolution = (lhs.track as? VideoTrack)?.resolution ?: 0
    val rhsResolution = (rhs.track as? VideoTrack)?.resolution ?: 0
    rhsResolution.compareTo(lhsResolution)
}

/**
 * Yields highest resolution first and, for equal resolutions, highest bitrate first; e.g.
 * 1080/5000 precedes 1080/3000, which precedes 720/8000.
 */
val videoStreamComparator = Comparator<MediaStream> { lhs, rhs ->
    // compare by resolution primarily
    val comparison = resolutionComparator.compare(lhs, rhs)
    if (comparison == 0) {
        // compare by bitrate in case of same resolution
        rhs.track.bitrate.compareTo(lhs.track.bitrate)
    } else {
        comparison
    }
}

/**
 * Used by reorderBy with otherStreams set to the preferred mime type's streams: a video track is
 * kept only when none of those streams shares its width or its height, and a non-video track is
 * never kept.
 */
val dolbyVisionFilter: (track: QualityTrack, otherStreams: List<MediaStream>) -> Boolean =
    { track, otherStreams ->
        if (track is VideoTrack) {
            otherStreams.none { stream ->
                (stream.track as? VideoTrack)?.run {
                    width == track.width || height == track.height
                } ?: false
            }
        } else {
            false
        }

    }

val StreamSet.videoTracks: List<VideoTrack>
    get() {
        return streams.mapNotNull {
            it.track as? VideoTrack
        }
    }

/**
 * Unlike the list form below, an empty stream set is not audio-only here, because isNotEmpty is
 * checked first.
 */
val StreamSet.isAudioOnly: Boolean
    get() {
        return streams.run {
            isNotEmpty() && all {
                it.isAudio
            }
        }
    }

/**
 * all returns true for an empty list, so an empty list counts as audio-only.
 */
val List<MediaStream>.isAudioOnly: Boolean
    get() {
        return all {
            it.isAudio
        }
    }

/**
 * True only when the list holds at least one VideoTrack stream and at least one AudioTrack stream.
 */
val List<MediaStream>.isAvMixed: Boolean
    get() {
        return any {
            it.track is VideoTrack
        } && any {
            it.track is AudioTrack
        }
    }

/**
 * Also true when there are no stream sets at all, since all on an empty list is true.
 */
val Media2.isEmpty: Boolean
    get() {
        return streamSets.all {
            it.streams.isEmpty()
        }
    }

/**
 * The DRM types listed here are the ones whose support is checked through the platform's MediaDrm
 * in DrmType.isSupport.
 */
fun DrmType.isFrameworkDrm(): Boolean {
    return when (this) {
        DrmType.WIDEVINE,
        DrmType.PLAYREADY,
        DrmType.COMMON,
        DrmType.CLEAR_KEY -> true
        else -> false
    }
}

val Media2?.isNullOrEmpty: Boolean
    get() {
        return this == null || isEmpty
    }

/**
 * Scans every stream's content protections through findContentProtection and stops at the first
 * whose drmType equals system.
 */
fun Media2.isProtectedBy(system: DrmType): Boolean {
    return findContentProtection { it.drmType == system } != null
}

/**
 * A protection with no drmType is reported as unsupported.
 */
fun ContentProtection.isSupport(): Boolean {
    return drmType?.isSupport() ?: false
}

/**
 * Framework DRM types ask MediaDrm whether the device supports the scheme named by systemId; every
 * other type is treated as supported. UUID.fromString throws if systemId is not in UUID form.
 */
fun DrmType.isSupport(): Boolean {
    return if (isFrameworkDrm()) {
        MediaDrm.isCryptoSchemeSupported(UUID.fromString(systemId))
    } else {
        true
    }
}

/**
 * E.g. (2, true) gives "audio_2_auto" and the defaults give "video_auto"; a null groupIndex drops
 * the index segment.
 */
fun autoTrackName(groupIndex: Int? = null, isAudio: Boolean = false): String {
    return "${if (isAudio) {
        "audio"
    } else {
        "video"
    }}${groupIndex?.run {
        "_${this}"
    } ?: ""}_auto"
}

/**
 * E.g. (1, 2, 128000) gives "audio_1_2_128000" and (null, 6, 384000) gives "audio_6_384000".
 */
fun audioTrackName(groupIndex: Int?, channelCount: Int, bitrate: Int): String {
    return "audio${groupIndex?.run {
        "_${this}"
    } ?: ""}_${channelCount}_${bitrate}"
}

/**
 * E.g. (null, 1920, 1080) gives "video_1920_1080"; a non-null groupIndex adds "_<index>" after
 * "video".
 */
fun videoTrackName(groupIndex: Int?, width: Int, height: Int): String {
    return "video${groupIndex?.run {
        "_${this}"
    } ?: ""}_${width}_${height}"
}

/**
 * Each set is copied with its streams passed through transform, so the set ids and all other set
 * fields stay as they were.
 */
inline fun List<StreamSet>.mapBy(transform: (MediaStream) -> MediaStream): List<StreamSet> {
    return map { streamSet ->
        streamSet.copy(
            streams = streamSet.streams.map(transform)
        )
    }
}

/**
 * The key is the index, an underscore, then the protocol's string form; createStreamSet and
 * toStreamSets use it as the StreamSet id.
 */
fun buildStreamKey(index: Int, protocol: StreamType): String {
    return "${index}_$protocol"
}

fun createStreamSet(index: Int, mediaStreams: List<MediaStream>): StreamSet {
    // The protocol comes from the first stream only, and an empty list falls back to
    // StreamType.UNKNOWN.
    val protocol = mediaStreams.firstOrNull()?.streamType ?: StreamType.UNKNOWN
    val id = buildStreamKey(index, protocol)
    return StreamSet(mediaStreams, id)
}

fun createMediaText(
    language: String?,
    id: String,
    uri: Uri?,
    embedded: Boolean = false
): MediaText {
    // When LocaleInfo.parse returns null the text gets only its id and uri, with no language,
    // country or display name.
    return LocaleInfo.parse(language)?.let { localeInfo ->
        MediaText(
            id, uri,
            language = localeInfo.locale.language,
            country = localeInfo.locale.country,
            localeName = localeInfo.locale.toString(),
            displayName = localeInfo.displayName,
            variant = localeInfo.variant,
            embedded = embedded
        )
    } ?: MediaText(id, uri)
}

/**
 * Reads the leading digits of resolutionString and appends the dimension suffix; e.g. "720" with
 * DIMENSION_360 gives "720s", and text without leading digits gives null.
 */
fun formatResolution(resolutionString: String, mediaDimensionType: DimensionType): String? {
    return parseResolutionNumber(resolutionString)?.let { resolution ->
        "" + resolution + dimensionSuffix(mediaDimensionType)
    }
}

/**
 * Tries the id, then the name, then the smaller side; e.g. id "abc", name "1080p" gives 1080, and
 * if neither parses, 1920 by 1080 gives min(1920, 1080) = 1080.
 */
fun parseResolution(id: String, name: String, width: Int, height: Int): Int {
    return parseResolutionNumber(id)
        ?: parseResolutionNumber(name)
        ?: min(width, height)
}

fun parseResolutionNumber(resolutionString: String): Int? {
    var resolution = 0
    // Only the leading run of digits counts: "720p" gives 720, "p720" gives 0, so null, because
    // the loop stops at the first non-digit.
    for (digit in resolutionString) {
        if (!digit.isDigit()) {
            break
        } else {
            resolution = resolution * 10 + Character.getNumericValue(digit)
        }
    }
    // A value of 0, from an empty string, a leading non-digit or an all-zero run such as "0", is
    // reported as null.
    return if (resolution != 0) {
        resolution
    } else {
        null
    }
}

/**
 * 360 and 180 degree content gets 's', everything else 'p'; describeTrack and formatResolution
 * append this character after the number.
 */
fun dimensionSuffix(mediaDimensionType: DimensionType): Char {
    return if (mediaDimensionType == DimensionType.DIMENSION_360 ||
        mediaDimensionType == DimensionType.DIMENSION_180) {
        's'
    } else {
        'p'
    }
}

/**
 * Sets copyProtected when at least one content protection is listed; a null or empty list, or a
 * dimension already marked, returns the same instance.
 */
fun MediaDimension.protected(contentProtections: List<ContentProtection>?): MediaDimension {
    return if ((contentProtections?.isNotEmpty() == true) && !copyProtected) {
        copy(copyProtected = true)
    } else {
        this
    }
}

/**
 * Matches systemId against the UUID's canonical string form, so a systemId must be written the
 * same way to be found; no match gives null.
 */
fun findDrmSystem(uuid: UUID): DrmType? {
    return DrmType.values().firstOrNull { it.systemId == uuid.toString() }
}

/**
 * E.g. prefix "audio" yields "audio_" followed by a random UUID; createAudioStream and
 * createVideoStream build their ids with it.
 */
fun createUniqueId(prefix: String): String {
    return "${prefix}_${UUID.randomUUID()}"
}

/**
 * Moves the streams of trackType so that the preferredMimeType streams and the filtered streams of
 * other mime types appear in mappedStreamComparator order. Non-preferred streams that are neither
 * auto nor accepted by filter are dropped. The set is returned unchanged when the preferred mime
 * type is empty, the set has no streams, or none of its streams of trackType has that mime type.
 */
fun StreamSet.reorderBy(
    trackType: Int,
    preferredMimeType: String,
    filter: (track: QualityTrack, substream: List<MediaStream>) -> Boolean,
    mappedStreamComparator: Comparator<MediaStream>
): StreamSet {
    if (preferredMimeType.isNotEmpty() && streams.isNotEmpty()) {
        // Streams of any other track type are carried through untouched and re-added later as one
        // block.
        val other = streams.filterNot {
            trackTypeOf(it.track) == trackType
        }
        val preferredStreams = streams.filter {
            trackTypeOf(it.track) == trackType
        }

        // Groups the streams of trackType by mime type, keeping their original order inside each
        // group.
        val mimeTypeMediaStreamMap = mutableMapOf<String, MutableList<MediaStream>>().apply {
            preferredStreams.forEach { stream ->
                getOrPut(stream.track.mimeType) { mutableListOf() }.add(stream)
            }
        }

        mimeTypeMediaStreamMap[preferredMimeType]
                ?.takeIf { it.isNotEmpty() }
                ?.let { preferredMimeTypeStreams ->
                    val reorderedMediaStreams = mutableListOf<MediaStream>()

                    // A TreeSet keeps only one element per comparator-equal key, so with
                    // videoStreamComparator a later stream with the same resolution and bitrate as
                    // one already added is not inserted.
                    val reorderedMimeTypeStreams = TreeSet(mappedStreamComparator)
                    val autoStreams = mutableListOf<MediaStream>()

                    for ((mimeType, mimeTypeStreams) in mimeTypeMediaStreamMap) {
                        if (mimeTypeStreams.isEmpty() ||
                                mimeType == preferredMimeType) {
                            continue
                        }
                        for (stream in mimeTypeStreams) {
                            when {
                                // Auto tracks are inserted at index 0, so they end up in reverse
                                // of the order they were met.
                                stream.track.isAuto -> autoStreams.add(0, stream)
                                // Accepted streams of other mime types get DISPLAY_NAME_POSTFIX
                                // removed from their track id before sorting.
                                filter(stream.track, preferredMimeTypeStreams) -> {
                                    reorderedMimeTypeStreams.add(
                                        stream.copy(
                                            track = stream.track.toBuilder()
                                                    .id(stream.track.id.replace(DISPLAY_NAME_POSTFIX, ""))
                                                    .build()
                                        )
                                    )
                                }
                            }
                        }
                    }

                    when (trackType) {
                        // Branch for the trackType value that reorderByDolbyVision passes:
                        // preferred streams also lose the postfix, and the order is auto streams,
                        // then the sorted streams, then all other track types.
                        0 -> {
                            reorderedMimeTypeStreams.addAll(
                                preferredMimeTypeStreams.map {
                                    it.copy(
                                        track = it.track
                                            .toBuilder()
                                            .id(it.track.id.replace(DISPLAY_NAME_POSTFIX, ""))
                                            .build()
                                    )
                                }
                            )

                            reorderedMediaStreams.addAll(autoStreams)
                            reorderedMediaStreams.addAll(reorderedMimeTypeStreams)
                            reorderedMediaStreams.addAll(other)
                        }
                        else -> {
                            // Here the preferred streams keep their ids unchanged, and the other
                            // track types come first, then auto streams, then the sorted streams.
                            reorderedMimeTypeStreams.addAll(preferredMimeTypeStreams)
                            reorderedMediaStreams.addAll(other)
                            reorderedMediaStreams.addAll(autoStreams)
                            reorderedMediaStreams.addAll(reorderedMimeTypeStreams)
                        }
                    }

                    // Returning from inside let exits reorderBy with the copy, so the final return
                    // this is reached only when no preferred streams were found.
                    return copy(streams = reorderedMediaStreams)
                }
    }
    return this
}

/**
 * Each VideoTrack of the group is converted one by one through QualityConverter, keeping the
 * group's order.
 */
fun TrackGroup<VideoTrack>.asVideoQualities(): List<LegacyVideoTrack> {
    return tracks.map {
        QualityConverter.convert(it)
    }
}

/**
 * Applies reorderBy to every stream set with the Dolby Vision mime type, dolbyVisionFilter and
 * videoStreamComparator, then rebuilds the media with the reordered sets.
 */
fun Media2.reorderByDolbyVision(): Media2 {
    return streamSets.map { streamSet ->
        streamSet.reorderBy(
            0,
            "video/dolby-vision",
            dolbyVisionFilter,
            videoStreamComparator
        )
    }.run {
        toBuilder().streamSets(this).build()
    }
}

/**
 * Adaptive tracks are always labelled "AUTO"; otherwise the label joins the language display name,
 * the bitrate in Mbps and a channel layout, each part present only if its input allows.
 */
fun describeQuality(isAdaptive: Boolean, language: String?, bitrate: Int, channelCount: Int): String {
    return StringBuilder().apply {
        if (isAdaptive) {
            append("AUTO")
        } else {
            if (language?.isNotEmpty() == true) {
                LocaleInfo.parse(language)?.displayName?.let { append(it).append(' ') }
            }

            // The figure is bitrate.kilobits divided by 1000, printed with two decimals under
            // Locale.US so the decimal separator is always a dot.
            if (bitrate > 0) {
                append(String.format(Locale.US, "%.2f", bitrate.kilobits.toFloat() / 1000) + " Mbps ")
            }

            // 6 or 7 channels read "5.1 Surround", 8 reads "7.1 Surround", any other positive
            // count besides 1 and 2 reads "Surround", and zero or negative adds nothing; e.g.
            // bitrate 0 with 2 channels gives "Stereo".
            append(
                when (channelCount) {
                    1 -> "Mono"
                    2 -> "Stereo"
                    6, 7 -> "5.1 Surround"
                    8 -> "7.1 Surround"
                    else -> if (channelCount > 0) "Surround" else ""
                }
            )
        }
    }.toString()
}

/**
 * Wraps a single stream in a single set keyed with index 0 and the stream's own stream type.
 */
fun toStreamSets(mediaStream: MediaStream): List<StreamSet> {
    val id = buildStreamKey(0, mediaStream.streamType)
    return listOf(StreamSet(listOf(mediaStream), id))
}

/**
 * Each set can add at most one video group and one audio group, both carrying the set's id,
 * AV-mixed flag, low-latency flag and protocol; a set with neither track type adds nothing.
 */
fun splitByTrackType(streamSets: List<StreamSet>): Pair<List<TrackGroup<VideoTrack>>, List<TrackGroup<AudioTrack>>> {
    if (streamSets.isEmpty()) {
        return emptyList<TrackGroup<VideoTrack>>() to emptyList()
    }
    return (mutableListOf<TrackGroup<VideoTrack>>() to mutableListOf<TrackGroup<AudioTrack>>()).apply {
        // Inside the let blocks it still refers to the StreamSet from forEach, because the
        // mapNotNull lambda's it is out of scope there.
        streamSets.forEach {
            it.streams.run {
                mapNotNull {
                    it.track as? VideoTrack
                }
            }.takeIf(List<VideoTrack>::isNotEmpty)?.let { videoTracks ->
                first.add(
                    TrackGroup(
                        it.id,
                        videoTracks,
                        it.isAvMixed,
                        it.isLowLatency,
                        it.protocol
                    )
                )
            }

            it.streams.run {
                mapNotNull {
                    it.track as? AudioTrack
                }
            }.takeIf(List<AudioTrack>::isNotEmpty)?.let { audioTrack ->
                second.add(
                    TrackGroup(
                        it.id,
                        audioTrack,
                        it.isAvMixed,
                        it.isLowLatency,
                        it.protocol
                    )
                )
            }
        }
    }
}

/**
 * A bitrate of zero or less makes the track auto. The random id is then replaced by
 * describeTrack's label, so the default bitrate gives a track whose id is "AUTO".
 */
fun createAudioStream(url: String, bitrate: Int = -1, isLowLatency: Boolean = false, contentProtections: List<ContentProtection>? = null): MediaStream {
    val id = createUniqueId("audio")
    val track = AudioTrack(
        id = id,
        bitrate = bitrate,
        isAuto = bitrate <= 0
    )
    return MediaStream(
        url.toUri(),
        track.toBuilder().id(describeTrack(track)).build(),
        contentProtections = contentProtections,
        isLowLatency = isLowLatency
    )
}

/**
 * Unlike createAudioStream, the video track keeps its random "video_" id; the default resolution
 * of 0 is stored as given.
 */
fun createVideoStream(url: String, resolution: Int = 0, isLowLatency: Boolean = false, contentProtections: List<ContentProtection>? = null): MediaStream {
    val id = createUniqueId("video")
    return MediaStream(
        url.toUri(),
        VideoTrack(
            id = id,
            resolution = resolution
        ),
        contentProtections = contentProtections,
        isLowLatency = isLowLatency
    )
}

/**
 * Only top-bottom and left-right stereo modes count as stereo 3D.
 */
fun isStereo3D(mediaDimension: MediaDimension): Boolean {
    return mediaDimension.stereoMode == StereoMode.STEREO_TOP_BOTTOM ||
        mediaDimension.stereoMode == StereoMode.STEREO_LEFT_RIGHT
}

/**
 * Audio streams always get MediaDimension.empty; video streams get the dimension marked
 * copy-protected when they carry content protections, plus their HDR type when it is an HDR type.
 */
fun MediaStream.dimensionOf(mediaDimension: MediaDimension): MediaDimension {
    if (isAudio) {
        return MediaDimension.empty
    }
    val currentDimension = mediaDimension.protected(contentProtections)

    return if (videoTrack?.hdrType?.isHdr() == true) {
        currentDimension.copy(
            hdrType = videoTrack!!.hdrType!!
        )
    } else {
        currentDimension
    }
}

/**
 * Keeps stream sets in their original order and drops the rest. A stream counts only when its
 * track is video or audio and its uri text is neither blank nor the literal "null". Details of
 * dropped sets are logged only when Logger2 is enabled.
 */
fun Media2.discardAbnormalStreams(tag: String = "Media"): Media2 {
    val streamSets = mutableListOf<StreamSet>()
    for (streamSet in this.streamSets) {
        // 전체 streamSet(trackGroup) 범위내에서 하나라도 재생가능한 MediaStream이 있으면 유효한 객체로 판별
        val isValid = streamSet.streams.any { mediaStream ->
            (mediaStream.track is VideoTrack || mediaStream.track is AudioTrack)
                && mediaStream.uri.toString().let { it != "null" && it.isNotBlank() }
        }
        if (isValid) {
            streamSets.add(streamSet)
        } else {
            if (Logger2.isEnabled()) {
                Logger2.d(tag, "Discard MediaStreamSet(${streamSet.id})!")
                streamSet.streams.forEach { stream ->
                    Logger2.v(tag, " - ${stream.id} | uri=`${stream.uri}`, track=${stream.track}")
                }
            }
        }
    }
    return toBuilder().streamSets(streamSets).build()
}

/**
 * Video gives resolution, suffix and extra, e.g. 1080 with the default dimension gives "1080p";
 * audio goes through describeQuality; any other track falls back to its id.
 */
fun describeTrack(track: QualityTrack, dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL, extra: String = ""): String {
    return when (track) {
        is VideoTrack -> {
            "" + track.resolution + dimensionSuffix(dimensionType) + extra
        }
        is AudioTrack -> {
            describeQuality(track.isAuto, track.language, track.bitrate, track.channelCount)
        }
        else -> track.id
    }
}

/**
 * Searches sets in order, then streams in order, then each stream's protections, and returns the
 * first match; streams with a null protection list are skipped.
 */
fun Media2.findContentProtection(predicate: (ContentProtection) -> Boolean): ContentProtection? {
    for (streamSet in streamSets) {
        for (stream in streamSet.streams) {
            val contentProtection = stream.contentProtections?.firstOrNull { predicate.invoke(it) }
            if (contentProtection != null) {
                return contentProtection
            }
        }
    }
    return null
}

/**
 * The sequence is lazy, so streams after the first match are never tested.
 */
fun List<StreamSet>.findStream(predicate: (MediaStream) -> Boolean): MediaStream? {
    return asSequence().flatMap {
        it.streams.asSequence()
    }.firstOrNull(predicate)
}

/**
 * Returns the first matching stream with the index of its set in this list; sets are tried in
 * order and later sets are not visited once one yields a match.
 */
fun List<StreamSet>.findStreamAndGroupIndex(predicate: (MediaStream) -> Boolean): Pair<MediaStream, Int>? {
    return withIndex().asSequence().map { (groupIndex, streamSet) ->
        streamSet.streams.asSequence().firstOrNull(predicate)?.let { mediaStream ->
            mediaStream to groupIndex
        }
    }.firstOrNull {
        it != null
    }
}

fun List<StreamSet>.findStreamAndGroupIndex(mediaStreamId: String): Pair<MediaStream, Int>? {
    return findStreamAndGroupIndex {
        it.id == mediaStreamId
    }
}

/**
 * Locates the set by index through findStreamAndGroupIndex, so it returns the first set holding a
 * stream with that id.
 */
fun List<StreamSet>.findStreamSet(mediaStreamId: String): StreamSet? {
    return findStreamAndGroupIndex(mediaStreamId)?.let { (_, groupIndex) ->
        get(groupIndex)
    }
}

/**
 * The first stream whose track is auto, or null when there is none.
 */
val List<MediaStream>.adaptiveStream: MediaStream?
    get() {
        return find {
            it.track.isAuto
        }
    }

val StreamSet.audioTacks: List<AudioTrack>
    get() {
        return streams.mapNotNull {
            it.track as? AudioTrack
        }
    }

val MediaStream.audioTrack: AudioTrack? get() = track as? AudioTrack

val MediaStream.downloadTrack: DownloadTrack? get() = track as? DownloadTrack

/**
 * Null when the extras lack this key or hold a non-String value under it.
 */
val Media2.dvaMeta: String? get() = extras["extra_dva_meta_key"] as? String

/**
 * Null for live or external media, otherwise the id from info.
 */
val Media2.mediaId: String? get() = takeIf { !isLive && !isExternal }?.info?.id

val MediaStream.videoTrack: VideoTrack? get() = track as? VideoTrack

/** A new track id of the stream set at [setIndex]. */
fun trackIdOf(setIndex: Int): String = createUniqueId(setIndex.toString())

/** A stream is available while it is enabled. */
fun MediaStream.isAvailable(): Boolean = config.isEnabled

/** An adaptive (auto) track stays available under any bitrate cap. */
fun QualityTrack.isAvailable(): Boolean = isAuto
