/*
 * Models the VOD play API (v2) answer as Gson data classes. PlayInfo.from parses an answer that is
 * either one object or an array of them. An error answer carries errorCode and errorMessage, and
 * playApiErrorOf turns these into a player exception by scanning codes 2101 to 2127 for the one
 * described as "Api.Play." plus the code. So "NO_VIDEO" gives the code described as
 * Api.Play.NO_VIDEO, and an unmatched code gives Api.Play.UNKNOWN.
 */
package com.naver.prismplayer.api.playinfo

import com.naver.prismplayer.analytics.qoe.StatPolicy
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.player.describeErrorCode

/** The VOD play API (v2) answer: meta, streams, per-quality videos, captions, sprites and trackings. */
data class PlayInfo(
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val tId: String? = null,
    val transactionCreatedTime: Long? = null,
    val expireTime: String? = null,
    val meta: Meta? = null,
    val videos: Videos? = null,
    val streams: List<Stream>? = null,
    val captions: Captions? = null,
    val thumbnails: Thumbnails? = null,
    val trackings: Trackings? = null,
    val externalFeature: ExternalFeatures? = null,
    val metaPolicy: List<com.naver.prismplayer.metadata.MetaPolicy>? = null
) {
    /**
     * Chooses by the first non-blank character: "[{…},{…}]" gives two entries and "[]" none.
     * Anything else is read as one object, so "{}" gives a single PlayInfo with every field null.
     * Text that Gson cannot parse throws.
     */
    companion object {
        /** One play info, or each of a JSON array of them. */
        fun from(json: String): List<PlayInfo> =
            if (json.trimStart().startsWith("[")) parseJson(json, Array<PlayInfo>::class.java).toList()
            else listOf(parseJson(json, PlayInfo::class.java))
    }
}

data class Meta(
    val contentId: String? = null,
    val masterVideoId: String? = null,
    val subject: String? = null,
    val apiList: List<ApiInfo>? = null,
    val live: LiveMeta? = null,
    val cover: SourceLink? = null,
    val relationVideo: SourceLink? = null,
    val multitrack: SourceLink? = null,
    val advertise: Advertise? = null,
    val serviceId: Int? = null,
    val provider: Provider? = null,
    val addon: Addon? = null,
    val trafficThrottling: Long? = null,
    val user: User? = null
)

data class Provider(val name: String? = null)

data class Addon(val videoSlideApp: Any? = null)

data class User(val id: String? = null, val name: String? = null, val url: String? = null)

/**
 * A missing name or source reads as an empty string, and a missing offset as 0.0.
 */
data class ApiInfo(val name: String = "", val source: String = "", val offset: Double = 0.0, val callbackData: Map<String, String>? = null)

data class LiveMeta(val openTime: String? = null, val startTime: String? = null, val status: String? = null, val timeMachine: Boolean? = null)

data class SourceLink(val source: String? = null)

data class Advertise(val url: String? = null, val info: String? = null)

data class Videos(
    val list: List<Video>? = null,
    val dimension: String? = null,
    val dimensionRendering: DimensionRendering? = null,
    val isPreview: Boolean? = null,
    val isLikePreview: Boolean? = null
)

/**
 * With every parameter defaulted, Kotlin gives the class a no-argument constructor, so Gson keeps
 * bitrate and encodingOption as empty objects when the JSON leaves them out. A field sent as an
 * explicit null still becomes null.
 */
data class Video(
    val id: String = "",
    val source: String? = null,
    val duration: Double? = null,
    val bitrate: Bitrate = Bitrate(),
    val encodingOption: EncodingOption = EncodingOption(),
    val drm: Drm? = null,
    val template: Template? = null,
    val download: Download? = null,
    val sourceFrom: String? = null
)

data class Bitrate(val video: Double? = null, val audio: Double? = null)

/**
 * width and height read as 0 when the JSON leaves them out.
 */
data class EncodingOption(val id: String = "", val name: String = "", val width: Int = 0, val height: Int = 0, val frameRate: Double? = null)

data class Drm(
    val type: String? = null, val source: String? = null, val licenseUrl: String? = null,
    val certificationUrl: String? = null, val sourceFrom: String? = null
)

/**
 * type and body default to an empty string and an empty TemplateBody, whose extInfos list is
 * empty.
 */
data class Template(val type: String = "", val body: TemplateBody = TemplateBody())

data class TemplateBody(
    val extInfos: List<String> = emptyList(),
    val version: Int? = null,
    val resolution: String? = null,
    val bandwidth: Int? = null,
    val format: String? = null,
    val mediaSequence: Long? = null
)

data class Download(val source: String? = null, val keys: List<Key>? = null)

data class Key(val type: String = "", val name: String = "", val value: String = "")

/**
 * A stream whose JSON has no type or source keeps the empty strings, while keys and videos stay
 * null.
 */
data class Stream(
    val type: String = "",
    val source: String = "",
    val keys: List<Key>? = null,
    val videos: List<Video>? = null,
    val dimension: String? = null,
    val dimensionRendering: DimensionRendering? = null,
    val sourceFrom: String? = null
)

data class DimensionRendering(val sphericalVideoV1: SphericalVideo? = null)

data class SphericalVideo(val stereoMode: String? = null, val projectionType: String? = null, val projectionHeader: ProjectionHeader? = null)

data class ProjectionHeader(val pitch: Float? = null, val roll: Float? = null, val yaw: Float? = null)

data class Captions(val list: List<Caption>? = null)

data class Caption(
    val source: String = "",
    val language: String? = null,
    val country: String? = null,
    val locale: String? = null,
    val label: String? = null,
    val subLabel: String? = null,
    val type: String? = null,
    val fanName: String? = null
)

data class Thumbnails(val sprites: List<Sprite>? = null)

/**
 * The counts and the interval read as 0 when absent.
 */
data class Sprite(
    val source: String = "",
    val totalPage: Int = 0,
    val thumbnailWidth: Int = 0,
    val thumbnailHeight: Int = 0,
    val allThumbnailCount: Int = 0,
    val rowCount: Int = 0,
    val columnCount: Int = 0,
    val interval: Long = 0
)

/**
 * default is an ordinary identifier in Kotlin, so the property can match the JSON key as is.
 */
data class Trackings(val default: List<TrackingItem>? = null, val statPolicy: List<StatPolicy>? = null)

/**
 * A missing event reads as an empty string, and a missing offset as 0.
 */
data class TrackingItem(val event: String = "", val offset: Long = 0, val url: String? = null)

data class ExternalFeatures(val loudnessNormalization: ExternalFeature? = null)

/**
 * Without an enable field the feature reads as disabled.
 */
data class ExternalFeature(
    val enable: Boolean = false,
    val data: String? = null,
    val contentEncoding: String? = null,
    val properties: LoudnessProperties? = null
)

data class LoudnessProperties(val mode: String? = null, val targetLoudness: Float? = null)

/** The play API's error [errorCode] ("NO_VIDEO", "DELETED_VIDEO"...) as its Api.Play code, else Api.Play.UNKNOWN. */
fun playApiErrorOf(errorCode: String, errorMessage: String?): PrismPlayerException =
    createPlayerException((2101..2127).map(::ErrorCode).find { describeErrorCode(it) == "Api.Play.$errorCode" } ?: ErrorCode.Api.Play.UNKNOWN, errorMessage)
