package com.naver.prismplayer.api.live

import com.naver.prismplayer.api.GsonPool

/** The live-cloud play info JSON: the live, its media (one per protocol) and encoding tracks, APIs and multiview layout. */
object Live {
    data class PlayInfo(
        val meta: Meta,
        val live: LiveMeta? = null,
        val serviceMeta: ServiceMeta? = null,
        val media: List<Media>? = null,
        val api: List<Api>? = null,
        val thumbnail: Thumbnail? = null,
        val multiview: List<Multiview>? = null
    )

    data class Meta(val liveId: String? = null, val streamSeq: Long = 0, val videoId: String? = null, val cdnInfo: CdnInfo = CdnInfo())
    data class CdnInfo(val cdnType: String? = null)
    data class LiveMeta(val status: String? = null, val open: String? = null, val start: String? = null, val timeMachine: Boolean? = null)
    data class ServiceMeta(val subject: String? = null, val coverImgUrl: String? = null, val advertise: Advertise? = null)
    data class Advertise(val info: String? = null, val url: String? = null)
    data class Api(val name: String? = null, val path: String? = null)
    data class Thumbnail(val timeMachineThumbnailTemplate: String? = null, val types: List<String> = emptyList())

    data class Media(
        val mediaId: String? = null,
        val protocol: String? = null,
        val path: String? = null,
        val drm: String? = null,
        val contentProtection: ContentProtection? = null,
        val encodingTrack: List<Track>? = null
    )

    data class ContentProtection(val algorithm: String? = null, val suTokenName: String? = null, val suExpireSeconds: Long? = null, val suAcl: String? = null)

    data class Track(
        val path: String? = null,
        val audioOnly: Boolean = false,
        val videoWidth: Long? = null,
        val videoHeight: Long? = null,
        val videoFrameRate: Double? = null,
        val videoCodecs: String? = null,
        val audioSamplingRate: Long? = null,
        val audioChannels: Long? = null,
        val audioCodecs: String? = null,
        val multiviewTemplateId: String? = null,
        val multiviewTrackInfoId: String? = null
    )

    data class Multiview(
        val multiviewTemplateId: String? = null,
        val multiviewTrackInfo: List<TrackInfo> = emptyList(),
        val canvas: Canvas,
        val composingFrameInfo: List<Frame> = emptyList()
    )
    data class TrackInfo(val multiviewTrackInfoId: String? = null, val trackId: String, val frameIdAndTrackIdMappingList: List<String>? = null)
    data class Canvas(val composingCanvas: Size)
    data class Size(val width: Int, val height: Int)
    data class Frame(val frameId: Int? = null, val x: Int? = null, val y: Int? = null, val width: Int, val height: Int)

    /** The play info of a JSON text, or null when it is not one. */
    fun playInfoOf(json: String): PlayInfo? =
        runCatching { GsonPool.withGson { fromJson(json, PlayInfo::class.java) } }.getOrNull()?.takeIf { it.meta != null }
}
