/*
 * Covers the DASH MPD side of play info. It checks parsing of vendor supplemental metadata
 * (subtitles and trackings) and the rejection of broken XML. It plays MPDs end to end against the
 * stub server, orders subtitles by locale, and checks how DefaultSourceLoader picks a parser from
 * the kind of text. Playback goes through playToEnd, which claims a focused player and moves
 * Robolectric's main looper by hand while the server answers in real time. playSegments first
 * installs a pass-through H.264 decoder so a video track is selected and segments are fetched.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.DefaultSourceLoader
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.PlayInfoSource
import com.naver.prismplayer.TextMediaSource
import com.naver.prismplayer.api.VodPlayUri
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.upstream.HlsUpstream
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServers
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MPDRulesTest {
    /**
     * One second long, with three subtitles where fr has no source, and three trackings: progress
     * with a timeTable, progress without one, and a time event.
     */
    private val xml = """<MPD xmlns:nvod="urn:naver:vod" nvod:videoId="v1" mediaPresentationDuration="PT1S"><Period>
        <SupplementalProperty schemeIdUri="urn:naver:vod:information:2019"><nvod:SubtitleSet>
          <nvod:Subtitle lang="ko-KR"><nvod:Source>http://h/ko.vtt</nvod:Source><nvod:Creator type="auto" name="n"/></nvod:Subtitle>
          <nvod:Subtitle lang="fr"/>
          <nvod:Subtitle lang="en"><nvod:Source>http://h/en.vtt</nvod:Source></nvod:Subtitle></nvod:SubtitleSet>
        <nvod:TrackingSet tid="t"><nvod:Tracking event="progress" url="http://h/p" timeTable="5,10"/>
          <nvod:Tracking event="progress" url="http://h/q"/><nvod:Tracking event="time" url="http://h/t" timeTable="3"/></nvod:TrackingSet>
        </SupplementalProperty></Period></MPD>"""

    @Test
    fun subtitlesWithSourceTextAreNumberedInOrderAndProgressTrackingsPerTimeTableSecond() {
        val mpd = MPDParser().parse("", xml)!!
        // PT1S gives a single period of 1000 ms.
        assertEquals("v1" to 1000L, mpd.videoId to mpd.periods.single().range.durationMs)
        val meta = mpd.periods.single().supplementalProperties!!.single() as VideoMeta
        // Only subtitles with source text pass, so fr drops out and ko and en are numbered text_0
        // and text_1 in that order.
        val texts = meta.subtitleSet!!.subtitles.filter(HasSourceText).mapIndexed(ToSubtitleTrack)
        assertEquals(listOf("text_0", "text_1"), texts.map { it.id })
        // ko-KR splits into language and country, and the creator type auto becomes the variant.
        assertEquals(listOf("ko", "KR", "auto"), texts[0].run { listOf(language, country, variant) })
        assertEquals("http://h/en.vtt", texts[1].uri.toString())
        // Each tracking maps to per-second offsets or null: timeTable 5,10 gives 5000 and 10000
        // ms, while the progress tracking without a timeTable and the time tracking both give
        // null.
        val (progress, emptyProgress, time) = meta.trackingSet!!.trackings.map(ProgressTrackingMapper)
        assertEquals(listOf(5000L, 10000L), progress!!.map { it.offset })
        assertEquals(null to null, emptyProgress to time)
    }

    @Test
    fun brokenXmlIsAnInvalidMpd() {
        // The Period element is never closed, so parsing throws a PrismPlayerException with the
        // invalid-XML code.
        val error = runCatching { MPDParser().parse("", "<MPD><Period></MPD>") }.exceptionOrNull()
        assertEquals(ErrorCode.Io.Dash.INVALID_XML, (error as PrismPlayerException).code)
    }

    @Test
    fun playInfoV3FromThePlayApiLoadsThroughTheDefaultLoaderAndPlays() {
        StubServers.start()
        val url = "${VodPlayUri.uriOf(ApiStage.RELEASE, 3)!!.uri}tiny"
        // its one fragmented file has no duration box: with no decoders here, it ends at once (see README)
        val media = playToEnd(PlayInfoSource(MPDParser().parse(url, URL(url).readText())!!), listOf("GET /media/tiny-frag.mp4"))
        // Id, title and duration come from the MPD returned by the version 3 play URI.
        assertEquals(listOf("tiny", "Video tiny", 1000L), listOf(media.metadata.id, media.metadata.title, media.duration))
        // The served MPD yields a single playback tracking at 1000 ms.
        assertEquals(listOf(1000L), media.metadata.playbackTrackings!!.map { it.offset })
        assertEquals(true, "GET /media/tiny-frag.mp4" in StubServers.live().requests)
        // This response carries no ad timing.
        assertEquals(null, media.timing)
    }

    /** Plays [source] on a focused player to its end, once the stand-in was asked for [fetched]; the player's media. */
    private fun playToEnd(source: MediaSource, fetched: List<String>): Media {
        Player2.init(RuntimeEnvironment.getApplication())
        val focus = PlayerFocus.claimFocus(100)
        try {
            val player = focus.player!!
            player.load(source)
            player.play()
            // the stand-in answers in real time while the play goes on the test's clock: that clock creeps until the parts
            // come (the player's own steps need it to move; its one second of media needs a thousand of these rounds)
            val end = System.currentTimeMillis() + 20_000
            while (!StubServers.live().requests.containsAll(fetched) && System.currentTimeMillis() < end) {
                // Each 1 ms of looper time costs 5 ms of real time, so server responses land while
                // the player's clock moves in small steps.
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1))
            }
            // This runs even if the deadline passed; the media is read before the finally block
            // releases the focus.
            PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
            return player.media!!
        } finally {
            // Releasing here, even after a failed await, keeps a held focus from leaking into
            // later tests.
            focus.release()
            PlayerFocus2.reset()
        }
    }

    /**
     * The init segment and the first media segment, startNumber 1 put in for $Number$, that both
     * segment-template tests must see fetched.
     */
    private val fragments = listOf("GET /media/tiny-frag.mp4", "GET /media/tiny-frag-1.m4s")

    /**
     * One 32x32 representation with one 1000 ms segment on a 1000 timescale; template is spliced
     * into SegmentTemplate so callers choose an absolute or relative media URL.
     */
    private fun segmentTemplateMpd(codecs: String, template: String) = """<MPD mediaPresentationDuration="PT1S" minBufferTime="PT1S"><Period>
        <AdaptationSet mimeType="video/mp4"><SegmentTemplate timescale="1000" duration="1000" startNumber="1" $template>
          <Initialization sourceURL="${StubServers.live().baseUrl}media/tiny-frag.mp4" range="0-1268"/><SegmentTimeline><S d="1000"/></SegmentTimeline></SegmentTemplate>
        <Representation id="v" bandwidth="9" width="32" height="32" codecs="$codecs"><BaseURL>${StubServers.live().baseUrl}media/</BaseURL></Representation>
        </AdaptationSet></Period></MPD>"""

    /**
     * Plays [source] to its end with a pass-through H.264 decoder, which Robolectric lacks (with none the player selects
     * no video track and may fetch no part), from an empty request log (its headers kept in step); the player's media.
     */
    private fun playSegments(source: MediaSource): Media {
        // Both lists are cleared under the server's lock so they stay in step, and containsAll
        // later sees only this play's fetches.
        StubServers.live().let { synchronized(it) { it.requests.clear(); it.requestHeaders.clear() } }
        // 32x32 matches the width and height of the Representation.
        val avc = MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 32, 32)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(false)
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // The decoder copies each input buffer to the output, which is enough for playback to
        // advance without real decoding.
        ShadowMediaCodec.addDecoder("test.avc", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        // Decoder lookups are cached, so the cache is cleared after adding the codec to make it
        // visible, and again in finally so no stale entry outlives this play.
        MediaCodecUtil.clearDecoderInfoCache()
        try {
            return playToEnd(source, fragments)
        } finally {
            MediaCodecUtil.clearDecoderInfoCache()
        }
    }

    @Test
    fun segmentTemplateOfMuxedTracksPlaysFromItsInitSegmentThroughPlaylistsWrittenOnTheDevice() {
        StubServers.start()
        // Muxed video and audio codecs with an absolute media template.
        val mpd = segmentTemplateMpd("avc1.64000a,mp4a.40.2", "media=\"${StubServers.live().baseUrl}media/tiny-frag-\$Number\$.m4s\"")
        val media = playSegments(PlayInfoSource(MPDParser().parse("", mpd)!!))
        val resource = media.manifestResource!!
        // The manifest resource has one HLS variant group with one variant; loading its playlist
        // through HlsUpstream gives the text written on the device.
        val playlist = String(HlsUpstream(resource).loadBytes(resource.hlsVariantGroups!!.single().variants.keys.single())!!)
        // The init range 0-1268 becomes BYTERANGE 1269@0: 1269 bytes starting at offset 0.
        assertEquals(true, "#EXT-X-MAP:URI=\"${StubServers.live().baseUrl}media/tiny-frag.mp4\",BYTERANGE=\"1269@0\"" in playlist)
        assertEquals(true, StubServers.live().requests.containsAll(fragments))
    }

    @Test
    fun segmentTemplateMpdTextPlaysItsSegmentsFromTheStandIn() {
        StubServers.start()
        // A relative media template, resolved against the Representation's BaseURL.
        val media = playSegments(TextMediaSource(segmentTemplateMpd("avc1.64000a", "media=\"tiny-frag-\$Number\$.m4s\"")))
        assertEquals(StreamType.DASH, media.streamSets.single().type)
        assertEquals(true, StubServers.live().requests.containsAll(fragments))
    }

    @Test
    fun subtitlesComeInRankOrder() {
        // Locale.setDefault changes the whole JVM, so the device locale is saved and restored in
        // finally.
        val device = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            val subtitles = listOf("fr", "en-GB", "en-US").joinToString("") { "<nvod:Subtitle lang=\"$it\"><nvod:Source>http://h/$it.vtt</nvod:Source></nvod:Subtitle>" }
            val media = PlayerTesting.load(TextMediaSource("""<MPD xmlns:nvod="urn:naver:vod" mediaPresentationDuration="PT1S"><Period>
                <SupplementalProperty schemeIdUri="urn:naver:vod:information:2019"><nvod:SubtitleSet>$subtitles</nvod:SubtitleSet></SupplementalProperty>
                <AdaptationSet mimeType="video/mp4"><Representation id="a" bandwidth="9"><BaseURL>http://h/a.mp4</BaseURL></Representation></AdaptationSet>
                </Period></MPD>""")).getOrThrow()
            // Under a US default, the exact en-US match ranks first, then en-GB in the same
            // language, then fr.
            assertEquals(listOf("en-US", "en-GB", "fr"), media.textTracks!!.map { it.uri!!.lastPathSegment!!.removeSuffix(".vtt") })
        } finally {
            Locale.setDefault(device)
        }
    }

    @Test
    fun playInfoTextLoadsByItsKind() {
        // Leading space and trailing newline check that the kind is detected despite surrounding
        // whitespace; the await ends on the first value or error.
        fun load(text: String) = DefaultSourceLoader().load(TextMediaSource(" $text\n"), MediaLoader.LoadParams.DEFAULT).test()
            .also { PlayerTesting.await { it.valueCount() + it.errorCount() == 1 } }
        val mpd = load("""<MPD mediaPresentationDuration="PT2S"><Period><AdaptationSet mimeType="video/mp4">
            <Representation id="a" bandwidth="9" height="1"><BaseURL>http://h/a.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>""")
        // An MPD loads with the vod3 provider, and PT2S gives 2000 ms.
        assertEquals("com.naver.vod3" to 2000L, mpd.values()[0].run { provider to duration })
        assertEquals("http://h/a.mp4", mpd.values()[0].streamSets.single().streams.single().uri.toString())
        // JSON with meta loads with the vod2 provider.
        assertEquals("com.naver.vod2", load("""{"meta":{"masterVideoId":"m"}}""").values()[0].provider)
        // Text that is neither an MPD nor JSON fails with UnsupportedOperationException.
        assertEquals(UnsupportedOperationException::class.java, load("a.mp4").errors()[0].javaClass)
        // only the last path segment of the template URL gives way to the playlist names
        val hls = load("""<MPD mediaPresentationDuration="PT2S"><Period><AdaptationSet mimeType="video/mp2t">
            <SegmentTemplate media="http://h/v/v"/><Representation id="v" bandwidth="9" height="1"/></AdaptationSet></Period></MPD>""")
        assertEquals(listOf("http://h/v/master.m3u8", "http://h/v/prog_g0v0.m3u8"), hls.values()[0].streamSets.single().streams.map { it.uri.toString() })
    }
}
