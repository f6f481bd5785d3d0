package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import android.util.Xml
import com.google.android.exoplayer2.util.Util
import com.naver.prismplayer.utils.buildAndGetError
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Rethrows every failure as a PrismPlayerException. Existing ones pass through unchanged, XML
 * errors become Mpd.INVALID, anything else becomes PARAM_ERROR.
 */
private inline fun <R> runThrowing(block: () -> R): R {
    return try {
        block()
    } catch (e: Throwable) {
        throw e as? PrismPlayerException
                ?: (e as? XmlPullParserException)?.let { createPlayerException(ErrorCode.Io.Dash.INVALID_XML, e.message, e) }
                ?: createPlayerException(ErrorCode.Io.Dash.UNSPECIFIED, e.message, e)
    }
}

/**
 * Reads a play info v3 document: MPD root, its periods and the naver VOD information property
 * (summary, subtitles, trackings) of each period.
 */
class MPDParser {
    fun parse(url: String, xml: String): MPD? = runThrowing {
        val parser = Xml.newPullParser().apply { setInput(StringReader(xml)) }
        var videoId: String? = null
        var expireTime: String? = null
        var dynamic = false
        var durationMs = 0L
        val periods = mutableListOf<Period>()
        var periodStart = 0L
        var props = mutableListOf<Any>()
        var meta: VideoMeta? = null
        val subtitles = mutableListOf<Subtitle>()
        val trackings = mutableListOf<Tracking>()
        var lang: String? = null
        var source: Source? = null
        var creator: Creator? = null
        var tid: String? = null
        var summary = arrayOfNulls<String>(3)
        val info = "MPD/Period/${MPDConstants.SUPPLEMENTAL_PROPERTY}"
        parser.buildAndGetError {
            start(MPDConstants.MPD) {
                videoId = parser.attr("videoId")
                expireTime = parser.attr("expireTime")
                dynamic = parser.attr("type") == MPDConstants.DYNAMIC
                durationMs = parser.attr(MPDConstants.MEDIA_PRESENTATION_DURATION)?.let(Util::parseXsDuration) ?: 0L
            }
            start("MPD/${MPDConstants.PERIOD}") {
                periodStart = parser.attr(MPDConstants.START)?.let(Util::parseXsDuration) ?: 0L
                props = mutableListOf()
            }
            end("MPD/${MPDConstants.PERIOD}") {
                periods.add(Period(PeriodRange(periodStart, durationMs), props, emptyList()))
            }
            start(info) {
                meta = if (parser.attr("schemeIdUri") == MPDConstants.NAVER_VOD_INFO_SCHEME) VideoMeta() else null
            }
            text("$info/Summary/Title") { summary[0] = it }
            text("$info/Summary/Description") { summary[1] = it }
            start("$info/Summary/Cover") { summary[2] = parser.attr("link") }
            start("$info/SubtitleSet/Subtitle") { lang = parser.attr("lang"); source = null; creator = null }
            start("$info/SubtitleSet/Subtitle/Source") { source = Source(null, parser.attr("patternType")) }
            text("$info/SubtitleSet/Subtitle/Source") { source = Source(it, source?.patternType) }
            start("$info/SubtitleSet/Subtitle/Creator") { creator = Creator(parser.attr("type"), parser.attr("name")) }
            end("$info/SubtitleSet/Subtitle") { subtitles.add(Subtitle(lang, source, creator)) }
            start("$info/TrackingSet") { tid = parser.attr("tid") }
            start("$info/TrackingSet/Tracking") {
                trackings.add(Tracking(parser.attr("event"), parser.attr("type"), parser.attr("url").orEmpty(),
                    parser.attr("timeTable")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }, parser.attr("callbackData")))
            }
            end(info) {
                meta?.let {
                    props.add(VideoMeta(Summary(summary[0], summary[1], Link(summary[2])),
                        SubtitleSet(subtitles.toList()), TrackingSet(tid, trackings.toList())))
                }
                subtitles.clear(); trackings.clear(); summary = arrayOfNulls(3)
            }
        }?.let { throw it }
        MPD(videoId, expireTime, dynamic, xml, periods)
    }

    /** An attribute by its local name, whatever prefix it carries. */
    private fun XmlPullParser.attr(name: String): String? =
        (0 until attributeCount).firstOrNull { getAttributeName(it).substringAfter(':') == name }?.let { getAttributeValue(it) }
}
