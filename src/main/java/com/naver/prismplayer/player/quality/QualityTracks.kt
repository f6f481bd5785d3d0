package com.naver.prismplayer.player.quality

import com.google.android.exoplayer2.C
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.utils.toKbps

/** A selectable track of a stream: video, audio, text or a downloaded file. */
abstract class QualityTrack(val id: String, val bitrate: Int, val mimeType: String, open val isAuto: Boolean) {
    val trackId: String get() = id
    fun isAbr() = isAuto
    open val isDefault: Boolean get() = false
    /** Values a mapper attaches to the track (e.g. its segment type). */
    val extras: MutableMap<String, Any> = mutableMapOf()

    abstract fun toBuilder(): Builder

    class Builder(private var id: String, private val make: (String, String?) -> QualityTrack) {
        constructor(id: String, make: (String) -> QualityTrack) : this(id, { i: String, _: String? -> make(i) })

        private var displayName: String? = null
        fun id(id: String) = apply { this.id = id }
        /** The name shown for the track (video and audio tracks keep it; null keeps theirs). */
        fun displayName(displayName: String) = apply { this.displayName = displayName }
        fun build() = make(id, displayName)
    }
}

open class VideoTrack(
    id: String = "",
    bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val frameRate: Float = 0f,
    val resolution: Int = height,
    val auto: Boolean = false,
    val displayName: String = if (auto) "AUTO" else "${resolution}p",
    val name: String = id,
    mimeType: String = "",
    val hdrType: HdrType? = null,
    override val isDefault: Boolean = false
) : QualityTrack(id, bitrate, mimeType, auto) {
    constructor(name: String, quality: Int) : this(id = name, resolution = quality)

    val qualityId: Int get() = resolution
    val qualityName: String get() = displayName

    override fun toBuilder() = Builder(id) { i: String, shown: String? ->
        VideoTrack(i, bitrate, width, height, frameRate, resolution, auto, shown ?: displayName, name, mimeType, hdrType, isDefault)
    }

    override fun toString() = "VideoTrack(id=$id, ${width}x$height, resolution=$resolution, bitrate=$bitrate)"

    companion object {
        const val ID_EMPTY = "video_empty"
        const val ID_AUTO = "video_auto"
        const val RESOLUTION_EMPTY = Int.MIN_VALUE
        const val RESOLUTION_AUTO = 0
        const val RESOLUTION_MAX = Int.MAX_VALUE shr 1
    }
}

class AudioTrack(
    id: String = "",
    bitrate: Int = 0,
    isAuto: Boolean = false,
    val language: String? = null,
    val channelCount: Int = 0,
    val name: String = id,
    mimeType: String = "",
    override val isDefault: Boolean = false,
    val isSelection: Boolean = false,
    val trackIndex: Int = -1,
    val audioSamplingRate: Int = 0,
    val label: String? = null,
    val displayName: String = name
) : QualityTrack(id, bitrate, mimeType, isAuto) {
    override fun toBuilder() = Builder(id) { i: String, shown: String? ->
        AudioTrack(i, bitrate, isAuto, language, channelCount, name, mimeType, isDefault, isSelection, trackIndex, audioSamplingRate, label, shown ?: displayName)
    }

    override fun toString() = "AudioTrack(id=$id, bitrate=$bitrate, channels=$channelCount, language=$language)"
}

class TextTrack(id: String, val language: String? = null, val label: String? = null, val kind: Int = 0) :
    QualityTrack(id, 0, "", false) {
    override fun toBuilder() = Builder(id) { TextTrack(it, language, label, kind) }
}

/** How a track's segments are listed: a media playlist of its own, or written on the device from a template. */
enum class SegmentType(val value: Int) { NONE(0), TEMPLATE(1) }

/** The track of a downloaded file. */
class DownloadTrack(id: String, bitrate: Int = 0) : QualityTrack(id, bitrate, "", false) {
    override fun toBuilder() = Builder(id) { DownloadTrack(it, bitrate) }
}

fun trackTypeOf(track: QualityTrack) = when (track) {
    is VideoTrack -> 0
    is AudioTrack -> 1
    is TextTrack -> 2
    else -> -1
}

/** Index of a track group (video 0, audio 1, text 2) for an ExoPlayer track type. */
fun trackGroupIndexOf(trackType: Int) = when (trackType) {
    C.TRACK_TYPE_VIDEO -> 0
    C.TRACK_TYPE_AUDIO -> 1
    C.TRACK_TYPE_TEXT -> 2
    else -> -1
}

object QualityConverter {
    @Suppress("DEPRECATION")
    fun convert(track: VideoTrack) = LegacyVideoTrack(
        track.id, track.resolution, track.displayName, track.bitrate.toKbps(), track.width, track.height, track.frameRate
    )
}

/** The tracks found in a media; a kind with none is null. */
data class TrackBundle(val videos: List<VideoTrack>?, val audios: List<AudioTrack>?, val texts: List<TextTrack>?)
