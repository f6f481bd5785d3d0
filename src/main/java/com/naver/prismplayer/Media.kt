package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.google.android.exoplayer2.C
import com.naver.prismplayer.utils.isAvMixed
import java.util.Locale

typealias Media2 = Media

/**
 * A loaded media: the stream sets to play and what is shown about them.
 */
data class Media(
    val streamSets: List<StreamSet> = emptyList(),
    val metadata: MediaMetadata = MediaMetadata(),
    val coverInfo: CoverInfo = CoverInfo(),
    val dimension: MediaDimension = MediaDimension(),
    val isLive: Boolean = false,
    val initialPosition: Long = 0,
    val duration: Long = -1,
    val timing: MediaTiming? = null,
    val clip: MediaClip? = null,
    val mediaList: List<Media>? = null,
    val extras: Map<String, Any?> = emptyMap(),
    val isExternal: Boolean = false,
    val isOffline: Boolean = false,
    val headers: Map<String, String> = emptyMap(),
    val source: Source = Source(),
    val isAd: Boolean = false,
    val textTracks: List<MediaText>? = null,
    val features: Set<PlayerFeature> = PlayerFeature.defaultFeatures(),
    val audioNormalizeParam: AudioNormalizeParams? = null,
    val provider: String? = null,
    val manifestResource: ManifestResource? = null,
    val drm: Drm? = null,
    val multiTrackSet: MultiTrackSet? = null,
    val apiEnvironment: ApiEnvironment? = null
) {
    /** DRM of the whole media: URL template of its multi-track (NCG) keys. */
    data class Drm(val multiTrackUrlTemplate: String?)

    val extra: Map<String, Any?> get() = extras
    /** Where the media came from: DRM of its manifest request, time-shifted live, the live-cloud API it was played from. */
    data class Source(val drmInfo: ContentProtection? = null, val isTimeshift: Boolean = false, val cloudSource: ApiEnvironment? = null)

    val pages: List<Media>? get() = mediaList
    val items: List<Media>? get() = mediaList
    val thumbnail: CoverInfo get() = coverInfo
    /** Where each of [items] starts. */
    val timelines: List<Long> get() = mediaList?.runningFold(0L) { start, item -> start + item.duration }?.dropLast(1) ?: emptyList()
    val streams: List<MediaStream> get() = streamSets.flatMap { it.streams }
    val cover: CoverInfo get() = coverInfo
    val info: MediaMetadata get() = metadata
    val content: MediaMetadata get() = metadata
    val meta: MediaMetadata get() = metadata
    /** Where playback starts, as sent with the ad request. */
    val elapsed: Long get() = initialPosition
    val mediaMeta: MediaMetadata get() = metadata
    val durationMs: Long get() = duration
    /** Where each of [items] starts, then where the last one ends. */
    val timeline: List<Long> get() = mediaList?.runningFold(0L) { start, item -> start + item.duration } ?: emptyList()
    val timelineInfo: List<Media>? get() = mediaList
    val multiTrackInfo: MultiTrackSet? get() = multiTrackSet

    @JvmName("isLiveMedia")
    fun isLive() = isLive
    fun getAspectRatio() = streamSets.flatMap { it.streams }.map { it.track }.filterIsInstance<com.naver.prismplayer.player.quality.VideoTrack>().firstOrNull { it.width > 0 && it.height > 0 }?.let { it.width to it.height }

    @JvmName("clipOf")
    fun getClip(): MediaClip? = clip

    @JvmName("metadataOf")
    fun metadata() = metadata
    fun isLowLatency() = streamSets.any { it.isLowLatency }

    fun newBuilder() = Builder(this)
    fun toBuilder() = newBuilder()
    fun buildUpon() = newBuilder()
    fun edit() = newBuilder()

    class Builder(private var media: Media) {
        fun streamSets(streamSets: List<StreamSet>) = apply { media = media.copy(streamSets = streamSets) }
        fun metadata(metadata: MediaMetadata) = apply { media = media.copy(metadata = metadata) }
        fun cover(cover: CoverInfo) = apply { media = media.copy(coverInfo = cover) }
        fun coverInfo(cover: CoverInfo) = cover(cover)
        fun mediaDimension(dimension: MediaDimension) = apply { media = media.copy(dimension = dimension) }
        fun initialPosition(position: Long) = apply { media = media.copy(initialPosition = position) }
        fun timing(timing: MediaTiming?) = apply { media = media.copy(timing = timing) }
        fun clip(clip: MediaClip?) = apply { media = media.copy(clip = clip) }
        fun medias(medias: List<Media>) = apply { media = media.copy(mediaList = medias) }
        fun withExtra(extras: Map<String, Any?>) = apply { media = media.copy(extras = media.extras + extras) }
        fun putExtras(extras: Map<String, Any?>) = withExtra(extras)
        fun setLive(live: Boolean) = apply { media = media.copy(isLive = live) }
        fun setMeta(meta: MediaMetadata) = metadata(meta)
        fun setTexts(texts: List<MediaText>?) = apply { media = media.copy(textTracks = texts) }
        /** Keeps only the given streams; sets left empty are dropped. */
        fun setStreams(streams: List<MediaStream>) = apply {
            media = media.copy(streamSets = media.streamSets.map { it.copy(streams = it.streams.filter(streams::contains)) }.filter { it.streams.isNotEmpty() })
        }
        fun duration(duration: Long) = apply { media = media.copy(duration = duration) }
        fun provider(provider: String?) = apply { media = media.copy(provider = provider) }
        fun apiEnvironment(apiEnvironment: ApiEnvironment?) = apply { media = media.copy(apiEnvironment = apiEnvironment) }
        /** Adds [streamSet] after the sets already there. */
        fun addStreams(streamSet: StreamSet) = apply { media = media.copy(streamSets = media.streamSets + streamSet) }
        fun build() = media
    }
}

/** One playable URL and its track. */
data class MediaStream(
    val uri: Uri,
    val track: QualityTrack,
    val headers: Map<String, String>? = null,
    val contentProtections: List<ContentProtection>? = null,
    val isLowLatency: Boolean = false,
    val streamType: StreamType = StreamType.fromUri(uri),
    val id: String = track.id,
    val config: Config = Config(),
    /** A stream that has ended (e.g. a finished live track) and can no longer be chosen. */
    val isFinished: Boolean = false,
    val downloadUri: Uri = Uri.EMPTY,
    /** Where the play info says the stream comes from. */
    val sourceFrom: String? = null,
    /** A play info v2 stream with no protection and no secure parameters (of a stream set: not SHLS, no headers). */
    val sourceIgnoreCase: Boolean = false,
    /** An MPD's unprotected progressive (PD) file. */
    val exceptionChecked: Boolean = false,
    val isDash: Boolean = streamType == StreamType.DASH
) {
    data class Config(val isEnabled: Boolean = true)

    val isAudio: Boolean get() = track is AudioTrack
    val type: StreamType get() = streamType
    val qualityTrack: QualityTrack get() = track
    val metadata: QualityTrack get() = track
    val quality: QualityTrack get() = track
    val trackId: String get() = track.id
    val name: String get() = track.id
    val videoQuality: VideoTrack get() = track as? VideoTrack ?: VideoTrack()
    val isFixedQuality: Boolean get() = isAudio && !track.isAuto
    val trackType: Int
        get() = when (track) {
            is VideoTrack -> C.TRACK_TYPE_VIDEO
            is AudioTrack -> C.TRACK_TYPE_AUDIO
            is TextTrack -> C.TRACK_TYPE_TEXT
            else -> C.TRACK_TYPE_UNKNOWN
        }
    val protections: List<ContentProtection>? get() = contentProtections
    val variantAdaptations: List<ContentProtection>? get() = contentProtections
}

/** Streams played as one group (one adaptive stream or its qualities). */
data class StreamSet(val streams: List<MediaStream>, val id: String) {
    val protocol: StreamType get() = streams.firstOrNull()?.streamType ?: StreamType.UNKNOWN
    val type: StreamType get() = protocol
    val mediaStreams: List<MediaStream> get() = streams
    val isAvMixed: Boolean get() = streams.isAvMixed
    val isLowLatency: Boolean get() = streams.any { it.isLowLatency }
    /** The set holds an adaptive (auto) stream. */
    fun isSpecial() = streams.any { it.track.isAuto }
}

data class MediaMetadata(
    val id: String? = null,
    val contentId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val album: String? = null,
    val artist: String? = null,
    val mimeType: String? = null,
    val posterUrl: String? = null,
    val isRepeated: Boolean = false,
    val dvr: Boolean = false,
    val logoImage: Uri? = null,
    val onAirImage: Uri? = null,
    val maxBitrate: Long = Long.MAX_VALUE,
    val videoId: String? = null,
    val startWallClockMillis: Long = 0,
    val mediaStatus: com.naver.prismplayer.live.LiveStatus? = null,
    val region: String? = null,
    /** Tracking id and service id of the media, sent with its ad requests. */
    val tid: String? = null,
    val sid: Int = 0,
    val playbackTrackings: List<PlaybackTracking>? = null,
    val pcptDisabled: Boolean = false,
    /** Preview image templates of a live, for seeking back. */
    val liveThumbnails: List<LiveThumbnail> = emptyList(),
    /** Analytics feed and platform of the service, the start time (ms) of a live, and the video's own meta. */
    val feedId: Int? = null,
    val startAt: Long = 0,
    val platform: String? = null,
    val video: Any? = null,
    /** Provider of a VOD and when its play info expires (epoch ms, 0 when never). */
    val company: String? = null,
    val expireAtMs: Long = 0,
    /** The VOD plays in a slide app (picture in picture), is a preview, and its traffic throttling latency (ms). */
    val isPip: Boolean = false,
    val isPreview: Boolean = false,
    val latency: Long = 0,
    /** The user who posted the video: id, name and profile image. */
    val myId: String? = null,
    val name: String? = null,
    val profileImageUrl: String? = null
) {
    fun isPcptDisabled() = pcptDisabled
    val mediaId: String? get() = id
    val vid: String? get() = videoId
    @JvmName("maxBitrateOf")
    fun maxBitrate() = maxBitrate
    /** A live stream can be sought back only with a DVR window. */
    fun isSeekable() = dvr
}

/** The cover image, the covers of the related video and of the multi-track view, the seek sprite and the live's seek thumbnails. */
data class CoverInfo(
    val uri: Uri? = null, val relationVideoUri: Uri? = null, val multiTrackUri: Uri? = null, val sprite: ThumbnailSprite? = null,
    val thumbnails: List<LiveThumbnail> = emptyList(), val header: Uri = Uri.EMPTY
) {
    val coverImage: Uri? get() = uri
}

data class MediaText(
    val id: String,
    val uri: Uri?,
    val language: String? = null,
    val country: String? = null,
    val localeName: String? = null,
    val displayName: String? = null,
    val variant: String? = null,
    /** Who made the text (a fan's name), the second label of its locale and its MIME type. */
    val fanName: String? = null,
    val subLabel: String? = null,
    val mimeType: String? = null,
    val embedded: Boolean = false,
    val label: String? = null,
    val trackType: Int = 0,
    val code: String? = null
) {
    /** Where the text stands among a media's texts: the device's language and country first, then its language, then the rest. */
    val rank: Int
        get() = Locale.getDefault().let { device ->
            when {
                !device.language.equals(language, ignoreCase = true) -> 2
                country.isNullOrEmpty() || device.country.equals(country, ignoreCase = true) -> 0
                else -> 1
            }
        }
}

/** Ad/clip timing of a media. */
data class MediaTiming(
    /** Who serves the ads (e.g. GLAD) and the ad tag. */
    val adSystem: String? = null,
    val adTagUrl: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val startPosition: Long = 0,
    val adEvent: Any? = null,
    val isLive: Boolean = false,
    /** Who serves the ads (e.g. GLAD) and what it was given for them (its ad tag). */
    val provider: String? = null,
    val extra: Any? = null
) {
    /** Ad break times are set. */
    val hasAdTimings: Boolean get() = startTime != null || endTime != null
}

/** Clip range in ms; an end of Long.MIN_VALUE plays to the end. */
data class MediaClip(val start: Long, val end: Long) { fun duration() = if (end == Long.MIN_VALUE) end else end - start }

/** The ads of this timing are served by GLAD. */
fun MediaTiming?.isGlad(): Boolean = this != null && com.naver.prismplayer.videoadvertise.AD_SYSTEM_GLAD == (provider ?: adSystem)
