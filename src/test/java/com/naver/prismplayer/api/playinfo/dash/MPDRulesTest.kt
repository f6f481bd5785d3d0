package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.api.VodPlayUri
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServers
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MPDRulesTest {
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
        assertEquals("v1" to 1000L, mpd.videoId to mpd.periods.single().range.durationMs)
        val meta = mpd.periods.single().supplementalProperties!!.single() as VideoMeta
        val texts = meta.subtitleSet!!.subtitles.filter(HasSourceText).mapIndexed(ToSubtitleTrack)
        assertEquals(listOf("text_0", "text_1"), texts.map { it.id })
        assertEquals(listOf("ko", "KR", "auto"), texts[0].run { listOf(language, country, variant) })
        assertEquals("http://h/en.vtt", texts[1].uri.toString())
        val (progress, emptyProgress, time) = meta.trackingSet!!.trackings.map(ProgressTrackingMapper)
        assertEquals(listOf(5000L, 10000L), progress!!.map { it.offset })
        assertEquals(null to null, emptyProgress to time)
    }

    @Test
    fun brokenXmlIsAnInvalidMpd() {
        val error = runCatching { MPDParser().parse("", "<MPD><Period></MPD>") }.exceptionOrNull()
        assertEquals(ErrorCode.Io.Dash.INVALID_XML, (error as PrismPlayerException).code)
    }

    @Test
    fun playApiV3AnswersWithTheVideosMpd() {
        StubServers.start()
        val mpd = MPDParser().parse("", URL("${VodPlayUri.uriOf(ApiStage.RELEASE, 3)!!.uri}tiny").readText())!!
        val meta = mpd.periods.single().supplementalProperties!!.single() as VideoMeta
        assertEquals("Video tiny" to 1000L, meta.summary!!.title to mpd.periods.single().range.durationMs)
        assertEquals(listOf(1000L), ProgressTrackingMapper(meta.trackingSet!!.trackings.single())!!.map { it.offset })
    }
}
