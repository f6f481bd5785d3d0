/*
 * Robolectric tests of the live viewer that ShoppingLive.start opens through ViewerTestBase's
 * open, against the stub live server held in live. They cover the comment length limit, the socket
 * session that lives open and replays do not, notices and broadcast changes pushed over the
 * socket, beacons per page, and flicking between lives and between clips with the events that
 * flicking records. beacons filters the server's recorded beacons by page URL, and swipe sends
 * three synthetic touch events across the viewer.
 */
package com.garnotra.ec.live

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipFragment
import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import com.naver.prismplayer.player.PlayerTesting
import com.nhncorp.nstatlog.ace.Ace
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.R

/** The live viewer's comment input limit, socket session and events, LCS beacons and flicking between lives and between short clips, as ShoppingLive.start opens it. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerChatStatsTest : ViewerTestBase() {
    /**
     * Keeps the beacons whose u is the base URL plus path and returns their first values, so
     * listOf("true") means one beacon whose first is true.
     */
    private fun beacons(path: String) = live.lcs.filter { it["u"] == live.getBaseUrl() + path }.map { it["first"] }

    /** A sideways swipe across the viewer, from fromX to toX. */
    private fun ShoppingLiveViewerRootActivity.swipe(fromX: Float, toX: Float) {
        // All three events share one down time and each comes 20 ms after the last. x moves half
        // the distance per step, so 900 to 100 passes 900, 500 and 100 at y 500.
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, fromX + (toX - fromX) * i / 2, 500f, 0))
        }
    }

    @Test
    fun commentInputStopsAtOneHundredCharactersWithAnEmojiCountingTwo() {
        live.addBroadcast(9001, "Limit", "ONAIR", false)
        val viewer = open("lives/9001")
        val input = viewer.findViewById<EditText>(R.id.et_comment)
        input.setText("a".repeat(99))
        // An emoji counts as two characters: it does not fit in the one left.
        input.append("\uD83D\uDE00")
        // The emoji is dropped whole rather than split, which leaves the 99 letters.
        assertEquals("a".repeat(99), input.text.toString())
        input.append("b")
        input.append("c")
        // b fills the hundredth place and c is refused.
        assertEquals("a".repeat(99) + "b", input.text.toString())
        // The view model's input follows the field's text.
        assertEquals(input.text.toString(), viewer.page().chatViewModel!!.commentInput.value)
    }

    @Test
    fun liveOpensItsSocketSessionAndEachPageSendsAnLcsBeacon() {
        val b = live.addBroadcast(9011, "Socket", "ONAIR", false)
        val viewer = open("lives/9011")
        val vm = viewer.page().viewModel!!
        await { vm.socketSession.value != null && b.socketSessions.isNotEmpty() }
        // The server holds exactly one session, the one the view model has.
        assertEquals(listOf(vm.socketSession.value!!.sessionId), b.socketSessions)
        await { beacons("lives/9011") == listOf("true") }
        live.addClip(9012, "Clip", "tiny.mp4", 3)
        open("shortclips/9012")
        await { beacons("shortclips/9012") == listOf("true") }
        // A replay has no socket session.
        val replay = live.addBroadcast(9013, "Replay", "END", true)
        open("replays/9013")
        await { beacons("replays/9013") == listOf("true") }
        // A replay neither records a session nor requests session-io.
        assertTrue(replay.socketSessions.isEmpty() && "GET /v1/broadcast/9013/session-io" !in live.requests)
    }

    @Test
    fun socketNoticesReachTheChatAndABroadcastChangeIsReadAgain() {
        val b = live.addBroadcast(9014, "Socket events", "ONAIR", false)
        val viewer = open("lives/9014")
        val page = viewer.page()
        await { page.viewModel!!.socketSession.value != null }
        val notices = { page.chatViewModel!!.comments.filterIsInstance<ShoppingLiveSessionIoNoticeResult>().map { it.id } }
        // emit returns 1 for this path, and the viewer's socket then gets notice 7.
        assertEquals(1, live.sockets.emit("/socket/9014", "notice", JSONObject().put("id", 7).put("message", "Sale at nine")))
        await { notices() == listOf(7) }
        // An ordinary notice joins the chat only; the layer notice view stays empty.
        assertEquals("", viewer.text(R.id.tv_notice))
        // A deleted notice leaves the chat; a layer notice also shows over the viewer.
        live.sockets.emit("/socket/9014", "notice", JSONObject().put("id", 7).put("deleted", true))
        live.sockets.emit("/socket/9014", "notice", JSONObject().put("id", 8).put("message", " Closing\nsoon ").put("noticeType", "LAYER").put("deleted", false))
        await { notices() == listOf(8) }
        // The layer text shows trimmed, with its line break turned into a space.
        assertEquals("Closing soon", viewer.text(R.id.tv_notice))
        // The server data changes first, so reading the broadcast again after the socket event
        // returns END.
        b.status = "END"
        live.sockets.emit("/socket/9014", "broadcast", JSONObject().put("id", 9014).put("status", "END"))
        await { viewer.text(R.id.tv_status) == "END" }
    }

    @Test
    fun flickingGoesToTheNeighbouringLiveAndIsCountedInAce() {
        live.addBroadcast(9101, "First", "ONAIR", false)
        live.addBroadcast(9102, "Second", "END", true)
        val viewer = open("lives/9101")
        await { beacons("lives/9101") == listOf("true") }
        // A right-to-left swipe moves to 9102, a replay, and records live.flicking_left from the
        // page being left.
        viewer.swipe(900f, 100f)
        await { viewer.page().viewerRequestInfo?.liveId == 9102L }
        assertEquals(listOf("live.flicking_left"), Ace.client!!.events)
        // The replay's beacon has first false, unlike the true of the page opened directly.
        await { beacons("replays/9102") == listOf("false") }
        viewer.swipe(100f, 900f)
        await { viewer.page().viewerRequestInfo?.liveId == 9101L }
        // Swiping back from the replay records replay.flicking_right.
        assertEquals(listOf("live.flicking_left", "replay.flicking_right"), Ace.client!!.events)
    }

    @Test
    fun flickingGoesToTheNeighbouringClipOfThePagerAndIsCountedInAce() {
        live.addClip(9201, "Near", "tiny.mp4", 3)
        live.addClip(9202, "Far", "tiny.mp4", 3)
        val viewer = open("shortclips/9201")
        // A lambda, so each call finds the fragment currently in the content container.
        val page = { viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment }
        // Waits for the pager data before swiping, as does the wait after the first flick.
        await { page().modelState.pager != null }
        viewer.swipe(900f, 100f)
        await { page().viewerInfo.clipId == 9202L && viewer.findViewById<TextView>(R.id.tv_title).text.toString() == "Far" }
        PlayerTesting.await { page().playerFocus?.player?.state == Player2.PlayerState.PLAYING }
        assertEquals(listOf("shortclip.flicking_left"), Ace.client!!.events)
        await { page().modelState.pager != null }
        viewer.swipe(100f, 900f)
        await { page().viewerInfo.clipId == 9201L && page().modelState.pager != null }
        assertEquals(listOf("shortclip.flicking_left", "shortclip.flicking_right"), Ace.client!!.events)
        // Page requests as clip id and keys: 9201, then after 9201, then 9202, then before 9202,
        // then 9201 again.
        assertEquals(listOf("9201 {}", "9201 {nextKey=after-9201}", "9202 {}", "9202 {prevKey=before-9202}", "9201 {}"), live.clipPages.filter { it.startsWith("92") })
    }

    @Test
    fun upwardSwipesAndFlicksPastTheLastBroadcastStayOnThePage() {
        live.addBroadcast(999_999_999, "Last", "ONAIR", false)
        val viewer = open("lives/999999999")
        // Counts pager requests for this broadcast in the server's request log.
        val pagerCalls = { live.requests.count { it == "POST /v1/broadcast/999999999/pager" } }
        val t = SystemClock.uptimeMillis()
        // An upward drag: x moves 50 px a step while y goes 1500, 1000, 500. It must not change
        // the page.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, 500f + i * 50, 1500f - i * 500, 0))
        }
        viewer.swipe(900f, 100f)
        // The flick asks the pager once and finds no neighbour. Sleeping and idling afterwards
        // shows that no second request follows and the page stays.
        await { pagerCalls() == 1 }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pagerCalls())
        assertEquals(999_999_999L, viewer.page().viewerRequestInfo?.liveId)
        // Staying on the page records no event.
        assertTrue(Ace.client!!.events.isEmpty())
    }
}
