package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.player.quality.QualityTrack

/** A parsed play info v3 (DASH MPD with the naver VOD extensions); only what the media mapping reads. */
class MPD(
    val videoId: String?,
    val expireTime: String?,
    val dynamic: Boolean,
    val body: String?,
    val periods: List<Period>
)

class PeriodRange(val startTimeMs: Long, val durationMs: Long)

class Period(val range: PeriodRange, val supplementalProperties: List<Any>?, val adaptationSets: List<AdaptationSet>)

class AdaptationSet(val roles: List<Role>?, val representations: List<Representation>, val manifestUrl: String?)

class Role(val schemeIdUri: String?, val value: String?, val normalize: LoudnessNormalize? = null)

class LoudnessNormalize(
    val enable: Boolean, val data: String?, val contentEncoding: String?, val mode: String?, val targetLoudness: Float?
)

/** The naver VOD information property of a period (scheme urn:naver:vod:information:2019). */
class VideoMeta(
    val summary: Summary? = null,
    val subtitleSet: SubtitleSet? = null,
    val trackingSet: TrackingSet? = null,
    val endCredits: EndCredits? = null,
    val thumbnails: Thumbnails? = null,
    val metaPolicySet: MetaPolicySet? = null,
    val advertise: Advertise? = null
)

class EndCredits(val provider: Creator?)

class Thumbnails(val seekingThumbnail: SeekingThumbnail?)

class SeekingThumbnail(val page: Page?, val piece: Piece?, val source: Source?)

class Page(val totalPieceSize: Long, val row: Int, val column: Int)

class Piece(val width: Int, val height: Int, val interval: Long)

class MetaPolicySet(val policies: List<MetaPolicy>)

class MetaPolicy(val componentType: String?, val eventTables: List<EventTable>?, val url: String?)

class EventTable(val mediaTime: Long, val eventId: String?)

class Advertise(val info: String?, val source: Source?)

class Summary(val title: String?, val description: String?, val cover: Link?)

class Link(val link: String?)

class SubtitleSet(val subtitles: List<Subtitle>)

class Subtitle(val lang: String?, val source: Source?, val creator: Creator?)

class Source(val text: String?, val patternType: String? = null)

class Creator(val type: String?, val name: String?)

class TrackingSet(val tid: String?, val trackings: List<Tracking>)

class Tracking(val event: String, val type: String, val url: String, val timeTable: List<Int>?, val callbackData: Map<String, String>?)

class Representation(
    val id: String?, val track: QualityTrack, val codecs: String?, val baseURL: BaseURL?, val manifestUrl: String?,
    val segmentInfo: Any?, val contentProtections: List<ContentProtection>?
) {
    fun isSegmented() = segmentInfo != null
}

/** [initialization]: the init segment's URL template, read from the [initializationRange] (start to end inclusive) when one is given. */
class SegmentTemplate(
    val startNumber: Long, val mediaTemplate: UrlTemplate?, val segmentTimeline: SegmentTimeline?,
    val initialization: UrlTemplate? = null, val initializationRange: LongRange? = null
) {
    /** The init segment of a representation: its URL, first byte and length (-1: to the end). */
    fun getResolvedInitializationUrl(representationId: String?, bandwidth: Int): RangedUrl? = initialization?.let {
        RangedUrl(it.buildUri(representationId, 0L, bandwidth, 0L).orEmpty(), initializationRange?.first ?: 0L,
            initializationRange?.let { range -> range.last - range.first + 1 } ?: -1L)
    }
}

class RangedUrl(val baseUrl: String, val start: Long, val length: Long)

class SegmentTimeline(val elements: List<SegmentElement>)

class SegmentElement(val duration: Long)

/** A SegmentTemplate media URL with its $RepresentationID$, $Number$, $Bandwidth$ and $Time$ identifiers. */
class UrlTemplate(private val template: String) {
    fun buildUri(representationId: String?, number: Long, bandwidth: Int, time: Long): String? =
        build(representationId, number.toString(), bandwidth, time)

    /** The media playlist's segment name format: the segment number left as %d. */
    fun buildHlsFormat(representationId: String?, bandwidth: Int, time: Long): String? = build(representationId, "%d", bandwidth, time)

    private fun build(id: String?, number: String, bandwidth: Int, time: Long) = template.replace("\$RepresentationID\$", id.orEmpty())
        .replace("\$Number\$", number).replace("\$Bandwidth\$", bandwidth.toString()).replace("\$Time\$", time.toString())
}

class BaseURL(val uri: String?)
