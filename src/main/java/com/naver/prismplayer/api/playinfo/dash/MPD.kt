package com.naver.prismplayer.api.playinfo.dash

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
    val trackingSet: TrackingSet? = null
)

class Summary(val title: String?, val description: String?, val cover: Link?)

class Link(val link: String?)

class SubtitleSet(val subtitles: List<Subtitle>)

class Subtitle(val lang: String?, val source: Source?, val creator: Creator?)

class Source(val text: String?, val patternType: String? = null)

class Creator(val type: String?, val name: String?)

class TrackingSet(val tid: String?, val trackings: List<Tracking>)

class Tracking(val event: String?, val type: String?, val url: String, val timeTable: List<Int>?, val callbackData: String?)

class Representation(val id: String?, val track: QualityTrack, val baseURL: BaseURL?, val manifestUrl: String? = null)

class BaseURL(val uri: String?)
