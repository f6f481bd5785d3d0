/*
 * Turns a DASH manifest XML string into an MPD model by streaming it once through an
 * XmlPullParser. Handlers are registered for slash-joined element paths with start, text and end
 * blocks inside buildAndGetError. They share the mutable locals of parse, which hold the period,
 * adaptation set, representation, segment template, protection list and metadata being built. Each
 * end block folds that state into the parent's list, so the matching start block must reset
 * whatever the end block consumes. Any failure, including an error returned from buildAndGetError,
 * is rethrown as a PrismPlayerException.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import android.util.Xml
import com.google.android.exoplayer2.util.Util
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.buildAndGetError
import java.net.URL
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Rethrows every failure as a PrismPlayerException. Existing ones pass through unchanged, XML
 * errors become Dash.INVALID_XML, anything else becomes Dash.UNSPECIFIED.
 */
private inline fun <R> runThrowing(block: () -> R): R {
    return try {
        block()
    } catch (e: Throwable) {
        // PrismPlayerException is tested first, so an exception that already carries a player
        // error code keeps it instead of being wrapped again.
        throw e as? PrismPlayerException
                ?: (e as? XmlPullParserException)?.let { createPlayerException(ErrorCode.Io.Dash.INVALID_XML, e.message, e) }
                ?: createPlayerException(ErrorCode.Io.Dash.UNSPECIFIED, e.message, e)
    }
}

/**
 * Reads a play info v3 document: MPD root, its periods with their adaptation sets and representations, and the
 * naver VOD information property (summary, subtitles, trackings, thumbnails, meta policies, ad) of each period.
 */
class MPDParser {
    /**
     * url is the base that relative BaseURL texts resolve against. The result keeps the raw xml
     * and one Period per Period element, in document order.
     */
    fun parse(url: String, xml: String): MPD? = runThrowing {
        val parser = Xml.newPullParser().apply { setInput(StringReader(xml)) }
        val p = parser
        var videoId: String? = null
        var expireTime: String? = null
        var dynamic = false
        // Taken from the root and given to every period's range, so each range pairs the period's
        // own start with the whole presentation duration.
        var durationMs = 0L
        var periodStart = 0L
        val periods = mutableListOf<Period>()
        // These lists are replaced rather than cleared at each start, because finished Period,
        // AdaptationSet and Representation objects keep references to the earlier lists.
        var props = mutableListOf<Any>()
        var sets = mutableListOf<AdaptationSet>()
        var roles = mutableListOf<Role>()
        var reps = mutableListOf<Representation>()
        var setAttrs = emptyMap<String, String>()
        var repAttrs = emptyMap<String, String>()
        var baseUrl: String? = null
        var setTemplate: SegmentTemplate? = null
        var repTemplate: SegmentTemplate? = null
        var templateAttrs = emptyMap<String, String>()
        var timeline = mutableListOf<SegmentElement>()
        var setProtections = emptyList<ContentProtection>()
        var repProtections = emptyList<ContentProtection>()
        // Non-null only inside a SupplementalProperty with the naver VOD info scheme. Every
        // metadata handler goes through meta?., so children of other properties are skipped.
        var meta: Meta? = null
        val info = "MPD/Period/${MPDConstants.SUPPLEMENTAL_PROPERTY}"
        val set = "MPD/Period/${MPDConstants.ADAPTATION_SET}"
        val rep = "$set/${MPDConstants.REPRESENTATION}"
        parser.buildAndGetError {
            start(MPDConstants.MPD) {
                videoId = p.attr("videoId")
                expireTime = p.attr("expireTime")
                dynamic = p.attr("type") == MPDConstants.DYNAMIC
                // Util.parseXsDuration turns PT1M30S into 90000 ms. A missing attribute gives 0.
                durationMs = p.attr(MPDConstants.MEDIA_PRESENTATION_DURATION)?.let(Util::parseXsDuration) ?: 0L
            }
            start("MPD/${MPDConstants.PERIOD}") {
                periodStart = p.attr(MPDConstants.START)?.let(Util::parseXsDuration) ?: 0L
                props = mutableListOf()
                sets = mutableListOf()
            }
            end("MPD/${MPDConstants.PERIOD}") { periods.add(Period(PeriodRange(periodStart, durationMs), props, sets)) }
            // Everything a representation inherits from its set is reset here, so values from one
            // set never leak into the next.
            start(set) { setAttrs = p.attrs(); roles = mutableListOf(); reps = mutableListOf(); setTemplate = null; setProtections = emptyList() }
            start("$set/${MPDConstants.ROLE}") { roles.add(Role(p.attr("schemeIdUri"), p.attr("value"))) }
            // setTemplate and setProtections are not stored on the set itself. They have already
            // been copied into each representation when that representation ended.
            end(set) { sets.add(AdaptationSet(roles, reps, null)) }
            // Set attributes merged with the representation's own: on a name clash the
            // representation's value wins, so a set mimeType is overridden by one on the
            // Representation. repProtections starts as the set's list object, which is why later
            // additions build new lists instead of mutating.
            start(rep) { repAttrs = setAttrs + p.attrs(); baseUrl = null; repTemplate = null; repProtections = setProtections }
            // Resolves the text against url: with base .../a/manifest.mpd, the text v1/ gives
            // .../a/v1/. When url is empty the text is its own base, so it must be absolute or URL
            // throws, which runThrowing reports as UNSPECIFIED.
            text("$rep/${MPDConstants.BASE_URL}") { baseUrl = URL(URL(url.ifEmpty { it }), it).toString() }
            // The same template and protection handlers are registered under both levels. at tells
            // each block whether to store into the set-level or the representation-level variable.
            for (at in listOf(set, rep)) {
                start("$at/${MPDConstants.SEGMENT_TEMPLATE}") { templateAttrs = p.attrs(); timeline = mutableListOf() }
                start("$at/${MPDConstants.SEGMENT_TEMPLATE}/${MPDConstants.INITIALIZATION}") {
                    // sourceURL becomes the key initialization and every other attribute gets an
                    // initialization. prefix, so range="0-719" becomes initialization.range and
                    // cannot clash with the template's own attributes.
                    templateAttrs = templateAttrs + p.attrs().mapKeys { (k, _) -> if (k == "sourceURL") "initialization" else "initialization.$k" }
                }
                start("$at/${MPDConstants.SEGMENT_TEMPLATE}/${MPDConstants.SEGMENT_TIMELINE}/S") {
                    // Each S stands for 1 + r segments of duration d: d="4000" with r="2" adds
                    // three equal elements, and r="-1" adds none. A missing d throws a
                    // NullPointerException, reported as UNSPECIFIED.
                    val d = SegmentElement(p.attr("d")!!.toLong())
                    repeat(1 + (p.attr("r")?.toInt() ?: 0)) { timeline.add(d) }
                }
                end("$at/${MPDConstants.SEGMENT_TEMPLATE}") {
                    // "0-719" becomes 0L..719L. A value without a dash fails the destructuring and
                    // throws.
                    val range = templateAttrs["initialization.range"]?.split('-')?.let { (from, to) -> from.toLong()..to.toLong() }
                    // startNumber defaults to 1 when the template does not give one.
                    SegmentTemplate(templateAttrs["startNumber"]?.toLong() ?: 1L, templateAttrs["media"]?.let(::UrlTemplate),
                        SegmentTimeline(timeline), templateAttrs["initialization"]?.let(::UrlTemplate), range)
                        .let { if (at == set) setTemplate = it else repTemplate = it }
                }
                // segment encryption (MPEG-DASH SEA): secure VOD segments, with the key of their crypto period
                start("$at/${MPDConstants.CONTENT_PROTECTION}") {
                    if (p.attr("schemeIdUri") in listOf(MPDConstants.SEA_CONTENT_PROTECTION_SCHEME, MPDConstants.SVOD_CONTENT_PROTECTION_SCHEME)) {
                        val protection = ContentProtection(DrmType.SECURE_VOD, p.attr("value"))
                        // Lists are rebuilt with + rather than mutated, so a representation that
                        // inherited the set's list never alters it.
                        if (at == set) setProtections = setProtections + protection else repProtections = repProtections + protection
                    }
                }
                start("$at/${MPDConstants.CONTENT_PROTECTION}/CryptoPeriod") {
                    // Attaches the key URI template and IV to the most recently added protection
                    // of the same level. With no protection yet, keyed() leaves the list empty.
                    // Without keyUriTemplate, that protection's keyInfo becomes null.
                    val keyInfo = p.attr("keyUriTemplate")?.let { ContentProtection.KeyInfo(it, p.attr("IV")) }
                    fun List<ContentProtection>.keyed() = dropLast(1) + listOfNotNull(lastOrNull()?.copy(keyInfo = keyInfo))
                    if (at == set) setProtections = setProtections.keyed() else repProtections = repProtections.keyed()
                }
            }
            end(rep) {
                // A missing id or mimeType becomes empty and missing numbers become 0. The
                // mimeType, possibly inherited from the set, decides between an AudioTrack and a
                // VideoTrack.
                val a = repAttrs
                val id = a["id"].orEmpty()
                val bitrate = a["bandwidth"]?.toInt() ?: 0
                val mime = a["mimeType"].orEmpty()
                val track = if (MimeTypes.isAudio(mime)) AudioTrack(id, bitrate, language = a["lang"], mimeType = mime)
                else VideoTrack(id, bitrate, a["width"]?.toInt() ?: 0, a["height"]?.toInt() ?: 0, mimeType = mime)
                // The representation's own template takes precedence over the set's. An empty
                // protection list is stored as null.
                reps.add(Representation(id, track, a["codecs"], baseUrl?.let(::BaseURL), null, repTemplate ?: setTemplate, repProtections.ifEmpty { null }))
            }
            start(info) { meta = if (p.attr("schemeIdUri") == MPDConstants.NAVER_VOD_INFO_SCHEME) Meta() else null }
            text("$info/Summary/Title") { meta?.title = it }
            text("$info/Summary/Description") { meta?.description = it }
            start("$info/Summary/Cover") { meta?.cover = p.attr("link") }
            // Creator and Source come after this entry and rebuild the last subtitle with one more
            // field. Without a preceding Subtitle start, removeAt(lastIndex) would throw.
            start("$info/SubtitleSet/Subtitle") { meta?.subtitles?.add(Subtitle(p.attr("lang"), null, null)) }
            start("$info/SubtitleSet/Subtitle/Creator") {
                meta?.subtitles?.run { add(removeAt(lastIndex).run { Subtitle(lang, source, Creator(p.attr("type"), p.attr("name"))) }) }
            }
            text("$info/SubtitleSet/Subtitle/Source") { text ->
                meta?.subtitles?.run { add(removeAt(lastIndex).run { Subtitle(lang, Source(text), creator) }) }
            }
            start("$info/TrackingSet") { meta?.tid = p.attr("tid") }
            start("$info/TrackingSet/Tracking") {
                // timeTable "10, 30,x" gives [10, 30], dropping entries that are not integers.
                // callbackData "a=1&b" maps a to 1 and b to b, because substringAfter returns the
                // whole string when there is no '='.
                meta?.trackings?.add(Tracking(p.attr("event").orEmpty(), p.attr("type").orEmpty(), p.attr("url").orEmpty(),
                    p.attr("timeTable")?.split(',')?.mapNotNull { it.trim().toIntOrNull() },
                    p.attr("callbackData")?.split('&')?.associate { it.substringBefore('=') to it.substringAfter('=') }))
            }
            start("$info/EndCredits/Provider") { meta?.provider = p.attr("name") }
            start("$info/Advertise") { meta?.adInfo = p.attr("info") }
            text("$info/Advertise/Source") { meta?.adSource = it }
            val thumb = "$info/Thumbnails/SeekingThumbnail"
            start("$thumb/Page") {
                // Each missing attribute defaults to 0.
                meta?.page = Page(p.attr("totalPieceSize")?.toLong() ?: 0L, p.attr("row")?.toInt() ?: 0, p.attr("column")?.toInt() ?: 0)
            }
            start("$thumb/Piece") {
                meta?.piece = Piece(p.attr("width")?.toInt() ?: 0, p.attr("height")?.toInt() ?: 0, p.attr("interval")?.toLong() ?: 0L)
            }
            start("$thumb/Source") { meta?.thumbSource = Source(null, p.attr("patternType")) }
            // The start block above stored patternType. This text block adds the URL text while
            // keeping that patternType.
            text("$thumb/Source") { meta?.thumbSource = Source(it, meta?.thumbSource?.patternType) }
            start("$info/MetaPolicySet/MetaPolicy") { meta?.policies?.add(MetaPolicy(p.attr("componentType"), mutableListOf(), p.attr("url"))) }
            // Appended to the most recent MetaPolicy. That policy exists whenever meta is set,
            // because this path nests inside a MetaPolicy element.
            start("$info/MetaPolicySet/MetaPolicy/EventTable") {
                (meta?.policies?.last()?.eventTables as? MutableList)?.add(EventTable(p.attr("mediaTime")?.toLong() ?: 0L, p.attr("eventId")))
            }
            // Only a property carrying the naver scheme reaches props.
            end(info) { meta?.let { props.add(it.build()) } }
        }?.let { throw it }
        // Reached only when buildAndGetError returned no error.
        MPD(videoId, expireTime, dynamic, xml, periods)
    }

    /** The naver VOD information read so far. */
    private class Meta {
        var title: String? = null
        var description: String? = null
        var cover: String? = null
        val subtitles = mutableListOf<Subtitle>()
        var tid: String? = null
        val trackings = mutableListOf<Tracking>()
        var provider: String? = null
        var adInfo: String? = null
        var adSource: String? = null
        var page: Page? = null
        var piece: Piece? = null
        var thumbSource: Source? = null
        val policies = mutableListOf<MetaPolicy>()

        /**
         * Every part is wrapped even when empty: a missing Cover still yields Link(null).
         * Advertise is dropped only when neither its info nor its source was seen.
         */
        fun build() = VideoMeta(Summary(title, description, Link(cover)), SubtitleSet(subtitles), TrackingSet(tid, trackings),
            EndCredits(Creator(null, provider)), Thumbnails(SeekingThumbnail(page, piece, thumbSource)), MetaPolicySet(policies),
            Advertise(adInfo, Source(adSource)).takeIf { adInfo != null || adSource != null })
    }

    /** An attribute by its local name, whatever prefix it carries. */
    private fun XmlPullParser.attr(name: String): String? = attrs()[name]

    /**
     * Prefixes are stripped, so xlink:href and href both map to href. When two attributes share a
     * local name, the later one wins in associate.
     */
    private fun XmlPullParser.attrs(): Map<String, String> =
        (0 until attributeCount).associate { getAttributeName(it).substringAfter(':') to getAttributeValue(it) }
}
