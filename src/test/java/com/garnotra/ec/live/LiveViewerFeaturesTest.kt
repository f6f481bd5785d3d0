/*
 * Robolectric tests of the live viewer's features as ShoppingLive.start opens them against the
 * stub live server. The tests cover chat polling, sending, reporting and notices, and resending a
 * comment after an outside user's new token. They also cover product option choice, cart and
 * purchase, short clip playback, count polling and watching time, the product list modal and the
 * placement of its tips, and short clip product links. row measures and lays out a RecyclerView at
 * 1000 by 2000 px, so its view holders exist before a test reads rows. child finds a
 * ModalWebViewFragment's child fragment of a given type.
 */
package com.garnotra.ec.live

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import com.garnotra.ec.live.naver.NaverLiveHelper
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.CommonDialog
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.product.detail.ProductDetailFragment
import com.navercorp.android.selective.livecommerceviewer.ui.modalpager.ModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ShoppingLiveViewerToolTipView
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ToolTipPointPositionInfo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dp
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipFragment
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.R
import java.time.Duration

/** The live viewer's features (chat, products, modal web views) as ShoppingLive.start opens them, against the stub live server. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerFeaturesTest : ViewerTestBase() {
    /**
     * Opens a live by default; pass shortclips or replays for the other page types.
     */
    private fun open(id: Long, path: String = "lives") = open("$path/$id")

    private fun RecyclerView.row(position: Int): View {
        // Without a measure and layout pass the list has no view holders. A position outside the
        // laid-out area still gives null and fails the !!.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.rowText(position: Int) = (row(position) as TextView).text.toString()

    /**
     * Returns the first child fragment of type T, or null when there is none.
     */
    private inline fun <reified T> ModalWebViewFragment.child() = childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun chatShowsTheCommentsAndSendsOne() {
        val b = live.addBroadcast(31, "Chat", "ONAIR", false)
        // This comment is on the server before opening, so the first read shows it.
        b.comments.add(JSONObject().put("commentNo", 1).put("message", "hello").put("nickname", "kim").put("commentType", "NORMAL"))
        val viewer = open(31)
        val list = viewer.findViewById<RecyclerView>(R.id.rv_comments)
        await { list.adapter!!.itemCount == 1 }
        // A row reads the nickname, then the message.
        assertEquals("kim hello", list.rowText(0))
        b.comments.add(JSONObject().put("commentNo", 2).put("message", "hi all").put("nickname", "lee").put("commentType", "NORMAL"))
        // Five seconds of virtual time let the next poll pick up the second comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { list.adapter!!.itemCount == 2 }
        assertEquals("lee hi all", list.rowText(1))
        val input = viewer.findViewById<EditText>(R.id.et_comment)
        input.setText("Is it in blue?")
        viewer.findViewById<View>(R.id.btn_send).performClick()
        await { list.adapter!!.itemCount == 3 }
        assertEquals("Is it in blue?", b.comments[2].getString("message"))
        // The viewer's own comment shows under the nickname guest, and the input clears.
        assertEquals("guest Is it in blue?", list.rowText(2))
        assertEquals("", input.text.toString())
        // The next poll reads the sent comment again; it is not shown twice.
        val reads = { live.requests.count { it == "GET /v1/broadcast/31/comments" } }
        val before = reads()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { reads() > before }
        Thread.sleep(100)
        // The sleep and idle let the poll's result land before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, list.adapter!!.itemCount)
        // A long press on the first comment opens the report dialog, and its positive button
        // reports comment 1.
        list.row(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = viewer.page().childFragmentManager.fragments.filterIsInstance<CommonDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tv_positive_btn).performClick()
        // The server's set and the view model's list each hold only comment 1.
        await { b.reportedComments == setOf(1L) && viewer.page().chatViewModel!!.reportedComments.value == listOf(1L) }
    }

    @Test
    fun noticeIsCreatedAndJoinsTheChat() {
        val b = live.addBroadcast(32, "Notice", "ONAIR", false)
        val viewer = open(32)
        val list = viewer.findViewById<RecyclerView>(R.id.rv_comments)
        // A notice created through the chat view model shows as a row with its plain message.
        viewer.page().chatViewModel!!.createNotice("Sale ends at 9")
        await { list.adapter!!.itemCount == 1 }
        assertEquals("Sale ends at 9", b.notices[0].getString("message"))
        assertEquals("Sale ends at 9", list.rowText(0))
        viewer.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun commentRefusedForAnOutsideUsersTokenIsSentAgainOnceTheHostGivesANewToken() {
        val b = live.addBroadcast(34, "Outside", "ONAIR", false)
        // An external service id makes this an outside user's viewer. It is reset in finally
        // because configs outlives the test.
        NaverLiveHelper.configs.externalServiceId = "partner"
        try {
            val viewer = open(34)
            val chat = viewer.page().chatViewModel!!
            // A 401 on the next comment makes that comment wait for a new token.
            b.refuseNextComment = 401
            chat.commentInput.value = "Hi"
            chat.createComment("Hi")
            await { chat.errorMessage.value != null }
            assertEquals(0, b.comments.size)
            // The input keeps its text while the comment waits.
            assertEquals("Hi", chat.commentInput.value)
            // A new token alone resends the comment; once it is stored the input clears.
            ShoppingLiveViewerExternalTokenManager.accessToken = "new-token"
            await { b.comments.size == 1 && chat.comments.size == 1 }
            assertEquals("", chat.commentInput.value)
            // Other refusals wait for no token.
            chat.errorMessage.value = null
            // After a 500, a new token resends nothing.
            b.refuseNextComment = 500
            chat.createComment("Again")
            await { chat.errorMessage.value != null }
            ShoppingLiveViewerExternalTokenManager.accessToken = "newer-token"
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, b.comments.size)
            // a refusal after that failure is still sent again with the next token
            chat.errorMessage.value = null
            b.refuseNextComment = 401
            chat.createComment("Later")
            await { chat.errorMessage.value != null }
            ShoppingLiveViewerExternalTokenManager.accessToken = "newest-token"
            await { b.comments.size == 2 }
        } finally {
            NaverLiveHelper.configs.externalServiceId = null
        }
    }

    @Test
    fun refusedCommentShowsItsMessage() {
        val b = live.addBroadcast(39, "Refused", "ONAIR", false)
        val viewer = open(39)
        b.refuseNextComment = 500
        viewer.findViewById<EditText>(R.id.et_comment).setText("Hi")
        viewer.findViewById<View>(R.id.btn_send).performClick()
        val chat = viewer.page().chatViewModel!!
        // Waits until the error text shows somewhere on the viewer.
        await { chat.errorMessage.value?.let { viewer.shows(it) } == true }
        assertEquals(0, b.comments.size)
    }

    @Test
    fun optionChoicesCompleteWithEveryGroupAndQuantitiesStayAtLeastOne() {
        val b = live.addBroadcast(35, "Bags", "ONAIR", false)
        // Two option groups, so a choice is complete only with an item from each; Red adds 500 to
        // the 5000 price.
        b.products.add(JSONObject("""{"key":"bag","name":"Bag","price":5000,"cartAvailable":true,
            "optionGroups":[{"title":"Size","items":[{"optionId":1,"optionName":"S"}]},{"title":"Color","items":[{"optionId":9,"optionName":"Red","price":500}]}]}"""))
        val viewer = open(35)
        val bottom = viewer.findViewById<TextView>(R.id.tv_bottom_product)
        await { bottom.text.toString() == "Bag" }
        bottom.performClick()
        val modal = viewer.page().childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as ModalWebViewFragment
        val detail = { modal.child<ProductDetailFragment>()?.view }
        val option = { name: String -> detail()?.findViewById<LinearLayout>(R.id.layout_option_group)?.children.orEmpty().firstOrNull { (it as TextView).text == name } }
        await { option("Red") != null }
        val chosen = detail()!!.findViewById<RecyclerView>(R.id.rv_option_complete)
        option("S")!!.performClick()
        // With only one group chosen nothing is complete and the cart button stays off.
        assertEquals(0, chosen.adapter!!.itemCount)
        assertTrue(!detail()!!.findViewById<View>(R.id.tv_cart).isEnabled)
        option("Red")!!.performClick()
        await { chosen.adapter!!.itemCount == 1 }
        assertEquals("S / Red", chosen.row(0).findViewById<TextView>(R.id.option_name).text.toString())
        // 5000 plus Red's 500, shown with a comma and won.
        assertEquals("5,500 won", chosen.row(0).findViewById<TextView>(R.id.price).text.toString())
        // Minus at quantity 1 leaves it at 1.
        chosen.row(0).findViewById<View>(R.id.iv_minus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", chosen.row(0).findViewById<TextView>(R.id.quantity).text.toString())
        // iv_cloe removes the chosen combination, and the cart button turns off again.
        chosen.row(0).findViewById<View>(R.id.iv_cloe).performClick()
        await { chosen.adapter!!.itemCount == 0 }
        assertTrue(!detail()!!.findViewById<View>(R.id.tv_cart).isEnabled)
    }

    @Test
    fun bottomProductOpensItsDetailWhereChosenOptionsGoToTheCartAndThePurchasePageOpens() {
        val b = live.addBroadcast(33, "Shirts", "ONAIR", false)
        // One group, so tapping L alone completes a choice; L adds 1000 to 10000.
        b.products.add(JSONObject("""{"key":"p1","name":"Blue shirt","price":10000,"cartAvailable":true,"purchaseAvailable":true,
            "optionGroups":[{"title":"Size","items":[{"optionId":1,"optionName":"M"},{"optionId":2,"optionName":"L","price":1000}]}]}"""))
        val viewer = open(33)
        val bottom = viewer.findViewById<TextView>(R.id.tv_bottom_product)
        await { bottom.text.toString() == "Blue shirt" }
        bottom.performClick()
        val modal = viewer.page().childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as ModalWebViewFragment
        val groups = { modal.child<ProductDetailFragment>()?.view?.findViewById<LinearLayout>(R.id.layout_option_group)?.children.orEmpty() }
        await { groups().any { (it as TextView).text == "L" } }
        val large = groups().first { (it as TextView).text == "L" }
        // A second tap on the same option raises its quantity to 2 instead of adding a row.
        large.performClick()
        large.performClick()
        val detail = modal.child<ProductDetailFragment>()!!.requireView()
        val chosen = detail.findViewById<RecyclerView>(R.id.rv_option_complete)
        await { chosen.adapter!!.itemCount == 1 && chosen.row(0).findViewById<TextView>(R.id.quantity).text.toString() == "2" }
        // (10000 + 1000) × 2 = 22,000.
        assertEquals("22,000 won", chosen.row(0).findViewById<TextView>(R.id.price).text.toString())
        detail.findViewById<View>(R.id.tv_cart).performClick()
        await { b.carts.size == 1 }
        // The cart request carries the quantity 2.
        assertEquals(2, b.carts[0].getJSONArray("options").getJSONObject(0).getInt("quantity"))
        detail.findViewById<View>(R.id.tv_purchase).performClick()
        // Purchase opens a nested modal web view at purchase/1 on the stub server.
        await { modal.child<ModalWebViewFragment>()?.url == live.getBaseUrl() + "purchase/1" }
    }

    @Test
    fun shortClipPlaysWithItsCountsAndChannelAlarm() {
        val clip = live.addClip(41, "Spring look", "tiny.mp4", 7)
        clip.likeCount = 4
        // Channel 7 has news on, so the alarm text shows the on state.
        live.newsOn.add(7)
        val viewer = open(41, "shortclips")
        val page = viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment
        PlayerTesting.await { page.playerFocus?.player?.state == Player2.PlayerState.PLAYING }
        // Shows the server's like count of 4, and the clip records one viewer.
        await { viewer.findViewById<TextView>(R.id.tv_like_count).text.toString() == "4" && clip.viewers.size == 1 }
        assertEquals("Spring look", viewer.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(viewer.getString(R.string.short_clip_news_on), viewer.findViewById<TextView>(R.id.tv_news).text.toString())
        // Tapping the like count likes the clip, and 4 becomes 5.
        viewer.findViewById<View>(R.id.tv_like_count).performClick()
        await { viewer.findViewById<TextView>(R.id.tv_like_count).text.toString() == "5" }
        viewer.finish()
    }

    @Test
    fun shortClipPollsCountsAndWatchingTimeAtTheIntervalTheClipAsks() {
        val clip = live.addClip(42, "Polled", "tiny.mp4", 8)
        // A 3 s interval, below the 5 s that the polling uses at least.
        clip.pollingInterval = 3_000
        val reports = { live.requests.count { it == "POST /v1/shortclip/events/duration-time" } }
        val before = reports()
        // The device has been up a while: watching time counts from polling's start, not from the clock's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val viewer = open(42, "shortclips")
        val likes = viewer.findViewById<TextView>(R.id.tv_like_count)
        // The clock goes on once polling has started: the watching time's first report goes at its start.
        await { likes.text.toString() == "0" && reports() > before }
        clip.likeCount = 3
        // Intervals under 5 s poll every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // After 3 s the count is still 0, so no poll came at 3 s.
        assertEquals("0", likes.text.toString())
        // Two more seconds make 5 s. The poll brings in 3, and the watching time reported is 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { likes.text.toString() == "3" && clip.durationTime == 5L }
        viewer.finish()
    }

    @Test
    fun shortClipWatchingTimeLeavesOutTheTimePaused() {
        val clip = live.addClip(44, "Paused", "tiny.mp4", 13)
        // This clip asks for a 5 s interval.
        clip.pollingInterval = 5_000
        val reports = { live.requests.count { it == "POST /v1/shortclip/events/duration-time" } }
        val before = reports()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Started by hand so that setUpViewer returns the screen whose pause and resume the test
        // drives.
        ShoppingLive.start(host, url("shortclips/44"), host.application, NaverLiveHelper.configs)
        val screen = setUpViewer()
        await { reports() > before }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.pause()
        // Sixty seconds pass while paused and must not count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val paused = reports()
        screen.resume()
        // the server adds the report's seconds once it has recorded the request
        await { reports() > paused && clip.durationTime != 0L }
        // Only the 2 s played before the pause are counted.
        assertEquals(2L, clip.durationTime)
    }

    private fun openProductList(viewer: ShoppingLiveViewerRootActivity): ModalWebViewFragment {
        // The product icon opens the list modal, which idling lets attach before the lookup.
        viewer.findViewById<View>(R.id.iv_product).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return viewer.page().childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as ModalWebViewFragment
    }

    @Test
    fun productListModalShowsTheLivesProductsAndATapOpensTheDetail() {
        val b = live.addBroadcast(36, "Shoes", "ONAIR", false)
        b.products.add(JSONObject("""{"key":"s1","name":"Sneaker","price":30000,"productFlag":"SOLD_OUT"}"""))
        b.products.add(JSONObject("""{"key":"s2","name":"Boot","price":50000,"productFlag":"OUT_OF_STOCK_SOON"}"""))
        val viewer = open(36)
        await { viewer.findViewById<TextView>(R.id.tv_bottom_product).text.toString() == "Sneaker" }
        val modal = openProductList(viewer)
        val list = modal.child<ModalPagerFragment>()!!.requireView().findViewById<RecyclerView>(R.id.product_recycler_view)
        // Both products are listed, in the order they were added.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Boot", list.row(1).findViewById<TextView>(R.id.tv_product_name).text.toString())
        // Rows show their badge; this outside-service viewer shows no stock running out.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.iv_product_flag).visibility)
        assertEquals(View.INVISIBLE, list.row(1).findViewById<View>(R.id.iv_product_flag).visibility)
        list.row(1).performClick()
        // Tapping Boot's row opens its detail, which asks the server for s2's options.
        await { modal.child<ProductDetailFragment>() != null && "GET /v1/broadcast/36/products/s2/options" in live.requests }
    }

    /** The AR tip, once placed, and the row of the live's only AR product (at arAt of three). */
    private fun arTip(id: Long, arAt: Int): Pair<ShoppingLiveViewerToolTipView, View> {
        val b = live.addBroadcast(id, "AR", "ONAIR", false)
        // Three products, P0 to P2, and only the one at arAt is an AR product.
        for (i in 0..2) b.products.add(JSONObject().put("key", "k$i").put("name", "P$i").put("isArLiveProduct", i == arAt))
        val viewer = open(id)
        await { viewer.findViewById<TextView>(R.id.tv_bottom_product).text.toString() == "P0" }
        val pager = openProductList(viewer).child<ModalPagerFragment>()!!.requireView()
        val list = pager.findViewById<RecyclerView>(R.id.product_recycler_view)
        // Reading a row lays the list out; a second of virtual time then lets the tip be placed.
        list.row(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return pager.findViewById<ShoppingLiveViewerToolTipView>(R.id.view_ar_live_tip) to list.row(arAt)
    }

    @Test
    fun arTipPointsUpBelowTheFirstTwoRowsAndDownAboveLaterOnes() {
        val (above, third) = arTip(37, 2)
        assertTrue(above.getPointPositionInfo() is ToolTipPointPositionInfo.Aligned)
        // With AR on the third row, the tip is Aligned and sits above that row: its translation is
        // the row's top less 12 dp.
        assertEquals(third.y - 12.dp, above.translationY)
        val (below, first) = arTip(38, 0)
        assertTrue(below.getPointPositionInfo() is ToolTipPointPositionInfo.Standard)
        // With AR on the first row, the tip is Standard and its bottom falls below the row's
        // bottom.
        assertTrue(below.translationY > first.y + first.height - below.height)
    }

    @Test
    fun productTipPointsOnceAtTheFirstProductShownAtAMomentOfTheReplay() {
        val b = live.addBroadcast(47, "Tips", "END", true)
        b.products.add(JSONObject().put("key", "t0").put("name", "T0"))
        // Only T1 has an exposed time in the replay, 95 s.
        b.products.add(JSONObject().put("key", "t1").put("name", "T1").put("replayExposedIndexTimeSec", 95))
        val viewer = open(47, "replays")
        await { viewer.findViewById<TextView>(R.id.tv_bottom_product).text.toString() == "T0" }
        val modal = openProductList(viewer)
        val pager = modal.child<ModalPagerFragment>()!!.requireView()
        val tip = pager.findViewById<ShoppingLiveViewerToolTipView>(R.id.view_product_tip)
        shadowOf(Looper.getMainLooper()).idle()
        val row = pager.findViewById<RecyclerView>(R.id.product_recycler_view).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, tip.visibility)
        // The tip sits at row 1's bottom, less the pointer's height, plus 5 dp.
        assertEquals(row.y + row.height - tip.findViewById<View>(R.id.iv_point).height + 5.dp, tip.translationY)
        modal.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The tip shows only once: after the modal is dismissed and reopened it is gone.
        assertEquals(View.GONE, openProductList(viewer).child<ModalPagerFragment>()!!.requireView().findViewById<View>(R.id.view_product_tip).visibility)
    }

    @Test
    fun shortClipTooltipSitsOnItsFirstProductRow() {
        val clip = live.addClip(48, "Caps", "tiny.mp4", 12)
        for (i in 1..3) clip.products.add(JSONObject().put("key", "c$i").put("name", "Cap $i"))
        val viewer = open(48, "shortclips")
        val page = viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment
        // Waits until the view model marks the tooltip shown, then one more second so its position
        // is set.
        await { page.productViewModel.isTooltipShown() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tip = viewer.findViewById<ShoppingLiveViewerToolTipView>(R.id.view_product_tip)
        val row = viewer.findViewById<RecyclerView>(R.id.product_list).findViewHolderForAdapterPosition(0)!!.itemView
        // The pointer's height feeds the y position below; x sits 8 dp in from the row's left.
        val point = tip.findViewById<View>(R.id.iv_point).height
        assertEquals(View.VISIBLE, tip.visibility)
        assertTrue(tip.height > 0 && point > 0)
        // as the controller places it: the tooltip's bottom at the row's bottom, less its pointer's height, plus 5dp
        assertEquals(listOf(row.x + 8.dp, row.y + row.height - tip.height - point + 5.dp), listOf(tip.translationX, tip.translationY))
        viewer.finish()
    }

    @Test
    fun shortClipListsItsProductsAndARowOpensItsLink() {
        val clip = live.addClip(43, "Hats", "tiny.mp4", 9)
        // A link on the stub server, which a row tap opens in a modal web view.
        clip.products.add(JSONObject().put("key", "h1").put("name", "Straw hat").put("linkUrl", live.getBaseUrl() + "products/h1"))
        val viewer = open(43, "shortclips")
        val list = viewer.findViewById<RecyclerView>(R.id.product_list)
        await { list.adapter!!.itemCount == 1 }
        assertEquals("Straw hat", list.row(0).findViewById<TextView>(R.id.tv_product_name).text.toString())
        list.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment
        assertEquals(live.getBaseUrl() + "products/h1", (page.childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as ModalWebViewFragment).url)
        viewer.finish()
    }
}
