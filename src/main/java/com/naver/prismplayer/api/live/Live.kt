/*
 * Models the live-cloud play info JSON as Gson data classes and fetches it. requestPlayInfo builds
 * the play-info URL of a live on the stage's playback URI and sends it as a signed GET through
 * httpGet. On subscription the body goes to playInfoOf, and an answer that does not parse, or
 * parses without meta, fails the Single with an INVALID_RESPONSE player exception. HTTP failures
 * arrive as the HttpException of executeAsSingle.
 */
package com.naver.prismplayer.api.live

import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.api.GsonPool
import com.naver.prismplayer.api.LivePlaybackUri
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import io.reactivex.Single

/** The live-cloud play info JSON: the live, its media (one per protocol) and encoding tracks, APIs and multiview layout. */
object Live {
    /**
     * meta is the one field without a default, yet Gson can leave it null when the JSON has none,
     * which is why playInfoOf checks it.
     */
    data class PlayInfo(
        val meta: Meta,
        val live: LiveMeta? = null,
        val serviceMeta: ServiceMeta? = null,
        val media: List<Media>? = null,
        val api: List<Api>? = null,
        val thumbnail: Thumbnail? = null,
        val multiview: List<Multiview>? = null
    )

    /**
     * Every parameter has a default, so Gson keeps streamSeq at 0 and cdnInfo as an empty CdnInfo
     * when the JSON leaves them out.
     */
    data class Meta(val liveId: String? = null, val streamSeq: Long = 0, val videoId: String? = null, val cdnInfo: CdnInfo = CdnInfo())
    data class CdnInfo(val cdnType: String? = null)
    data class LiveMeta(val status: String? = null, val open: String? = null, val start: String? = null, val timeMachine: Boolean? = null)
    data class ServiceMeta(val subject: String? = null, val coverImgUrl: String? = null, val advertise: Advertise? = null)
    data class Advertise(val info: String? = null, val url: String? = null)
    data class Api(val name: String? = null, val path: String? = null)
    data class Thumbnail(val timeMachineThumbnailTemplate: String? = null, val types: List<String> = emptyList())

    /**
     * One entry per protocol; encodingTrack lists the tracks of that stream, each with its own
     * path.
     */
    data class Media(
        val mediaId: String? = null,
        val protocol: String? = null,
        val path: String? = null,
        val drm: String? = null,
        val contentProtection: ContentProtection? = null,
        val encodingTrack: List<Track>? = null
    )

    data class ContentProtection(val algorithm: String? = null, val suTokenName: String? = null, val suExpireSeconds: Long? = null, val suAcl: String? = null)

    /**
     * The multiview ids link a track, by value, to a Multiview's template and its TrackInfo
     * entries.
     */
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

    /**
     * Requests the play info of the live [mediaId] from the live playback API of [apiStage]
     * (livecloud/lives/v2/{id}/play-info, signed with the stage's key). The ad tag, its ad
     * information, low latency, device type, player version and [adOptions] go as query
     * parameters; those not given are left out.
     */
    fun requestPlayInfo(
        mediaId: String?,
        adTagUrl: String?,
        adTagParams: String?,
        isLowLatency: Boolean,
        adOptions: Map<String, String>?,
        deviceType: String?,
        apiStage: ApiEnvironment.ApiStage,
        playerVersion: String?
    ): Single<PlayInfo> = LivePlaybackUri.uriOf(apiStage).run {
        // isLowLatency is always sent, as "true" or "false". adOptions are added last, so an
        // option named like a fixed key replaces it: {deviceType: "TV"} overrides deviceType.
        val queries = mapOf("adTagUrl" to adTagUrl, "adTagParams" to adTagParams, "isLowLatency" to isLowLatency.toString(),
            "deviceType" to deviceType, "playerVersion" to playerVersion) + adOptions.orEmpty()
        // The media id goes into the path unencoded, while appendQueryParameter encodes each query
        // value and null values are skipped. Naming hmac picks the Uri.httpGet overload that signs
        // the URL.
        uri.buildUpon()
            .appendEncodedPath("livecloud/lives/v2/$mediaId/play-info")
            .apply { queries.forEach { (name, value) -> if (value != null) appendQueryParameter(name, value) } }
            .build()
            .httpGet(hmac = hmac)
    }.executeAsSingle().map { response ->
        playInfoOf(response.body) ?: throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "Invalid live play info.")
    }
}
