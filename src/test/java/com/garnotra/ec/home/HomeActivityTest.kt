/*
 * Robolectric tests of the Compose home screen, checked through its merged semantics nodes rather
 * than views. setUp snapshots the stub shop's home modules as JSON text, and tearDown restores
 * them and clears the theme settings and push messages. Because of that, a test may edit modules
 * freely before calling launch. launch starts home with single-top flags, waits until Product 1 is
 * on screen and lets the banner carousel settle. click invokes a node's OnClick action directly,
 * and tap then reads the started activity to learn which web URL home sent. The tests cover the
 * navigation bar colour, themes, taps, load-more, the carousel, hidden modules and the back press.
 */
package com.garnotra.ec.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garnotra.ec.Screens
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.data.source.SettingsHolder
import com.garnotra.ec.intro.IntroActivity
import com.garnotra.ec.pushbox.PushNotiBoxActivity
import com.garnotra.ec.pushsetting.PushSettingActivity
import com.garnotra.ec.themes.Theme
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import res.R
import stubs.StubServers
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * A getter, so every use calls StubServers.shop() again instead of keeping one reference.
     */
    private val shop get() = StubServers.shop()
    /**
     * The home modules as text, saved before a test edits them and parsed back after it.
     */
    private lateinit var saved: String

    @Before
    fun setUp() {
        StubServers.start()
        saved = shop.homeModules.toString()
        // HomeState's settings are reached without an instance and outlive one activity, so each
        // test starts them fresh.
        HomeState.settings = menu.HomepageSettings()
    }

    @After
    fun tearDown() {
        // Lets pending Compose frames run: Robolectric drops the looper's queue after a test, and a dropped frame
        // leaves Compose's main dispatcher waiting for it in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Removes entries from the front, then refills the same array from the saved text, so the
        // shop keeps its array object.
        while (shop.homeModules.length() > 0) shop.homeModules.remove(0)
        JSONArray(saved).let { for (i in 0 until it.length()) shop.homeModules.put(it.get(i)) }
        shop.settings.remove("theme_enabled")
        shop.settings.remove("theme")
        SettingsHolder.theme = null
        shop.pushMessages.let { while (it.length() > 0) it.remove(0) }
    }

    /**
     * Checks done, sleeps 10 ms of real time and advances the main looper 20 ms, for up to 20 s of
     * real time. The last assertTrue turns a timeout into a failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(done())
    }

    /** Home as the main screen starts it, once the homepage is shown. */
    private fun launch(): HomeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Product 1 showing marks the homepage as loaded from the stub shop.
        await { "Product 1" in texts(home) }
        // The carousel steps to its second banner at once; this lets it settle there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return home
    }

    /**
     * Throws NoSuchElementException when no module has that type.
     */
    private fun module(type: String) = (0 until shop.homeModules.length()).map { shop.homeModules.getJSONObject(it) }.first { it.optString("type") == type }

    /** The merged semantics nodes of the Compose content, laid out. */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Expects the content view's first child to be a group whose own first child is the
        // Compose root.
        val compose = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        // Measuring and laying out first makes the node tree reflect the latest composition.
        compose.measureAndLayoutForTest()
        val all = ArrayList<SemanticsNode>()
        // Depth first with parents before children, so first in click finds the outermost matching
        // node.
        fun walk(node: SemanticsNode) { all.add(node); node.children.forEach(::walk) }
        walk(compose.semanticsOwner.rootSemanticsNode)
        return all
    }

    /**
     * Joins the text and the content description, so a node labelled only by its description can
     * still be found by text.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts(activity: Activity) = nodes(activity).flatMap { it.texts() }

    private fun click(activity: Activity, text: String) {
        // Only nodes with an OnClick action count. The action is invoked directly rather than
        // through a touch, and idling afterwards lets any recomposition or started activity
        // happen.
        nodes(activity).first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the first clickable node showing [text]; returns the URL the web view is sent to. */
    private fun tap(activity: Activity, text: String): String? {
        click(activity, text)
        // Home hands a tap to the web view by starting an activity whose action is the package
        // name and whose CALL_TO_FROM extra marks a redirect. The target comes back in the url
        // extra.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(activity.packageName, next.action)
        assertEquals("native_to_web_redirect_url", next.getStringExtra("CALL_TO_FROM"))
        return next.getStringExtra("url")
    }

    @Test
    fun showsGnbNavigationBannersAndCategoriesWithStatusBarInGnbColour() {
        // A red background on the gnb module must also turn the status bar red.
        module("gnb").getJSONObject("gnb").put("background_color", "#FF0000")
        val home = launch()
        val texts = texts(home)
        assertTrue(texts.any { it.startsWith("Event ") })
        // The counter text " / 3" has its current page number in a node of its own, which
        // bannerCarouselAdvancesByItself reads.
        listOf("Search", "New", "Best", " / 3", "Category 2", "Product 1", "View all").forEach { assertTrue(it, it in texts) }
        assertEquals(Color.RED, home.window.statusBarColor)
    }

    @Test
    fun theAppThemeFromTheStartColoursThePushSettingsPushBoxAndHomeHeaders() {
        // Custom header and navigation text colours that differ from the preset's, so each pass
        // can only succeed with its own theme.
        val custom = JSONObject("{theme_type:custom,custom_settings:{header:{primary_color:'#123456',secondary_color:'#FFFFFF',text_color:'#000000'}," +
            "badge:{background_color:'#FFFFFF',foreground_color:'#000000'},button:{primary_color:'#FFFFFF',text_color:'#000000'}," +
            "navigation:{primary_color:'#FFFFFF',secondary_color:'#FFFFFF',text_color:'#00FF00'},icon:{text_color:'#000000',primary_color:'#000000',secondary_color:'#000000'}}}")
        shop.pushMessages.put(JSONObject().put("push_id", "t1").put("title", "Theme").put("time", System.currentTimeMillis()))
        AppDataSource.getInstance().isPushAgreed = true
        // the preset's main colour and text colour, then the custom header and navigation colours
        for ((theme, colours) in listOf(JSONObject("{theme_type:preset,preset_name:style04}") to ("#3971FF" to "#667084"), custom to ("#123456" to "#00FF00"))) {
            shop.settings.put("theme_enabled", true).put("theme", theme)
            // Starts the main flow again so the app reads the theme just written to the shop
            // settings.
            Screens.startMain(Intent())
            val (header, text) = colours.toList().map(Color::parseColor)
            assertEquals(header, Robolectric.buildActivity(PushSettingActivity::class.java).setup().get().window.statusBarColor)
            val box = Robolectric.buildActivity(PushNotiBoxActivity::class.java).setup().get()
            // Waits rather than asserting at once, unlike the push settings screen just above.
            await { box.window.statusBarColor == header }
            val home = launch()
            await { home.window.statusBarColor == header }
            // Compose colour channels are floats, and the float overload of Color.argb packs them
            // into the same int form that parseColor returns.
            assertEquals(text, HomeState.navigationTextColor().let { Color.argb(it.alpha, it.red, it.green, it.blue) })
        }
    }

    @Test
    fun aShopWithoutAThemeStartsWithThePlainTheme() {
        // The theme is both turned off and set to JSON null.
        shop.settings.put("theme_enabled", false).put("theme", JSONObject.NULL)
        val intro = Robolectric.buildActivity(IntroActivity::class.java, Intent()).setup().get()
        await { intro.getString(R.string.confirm_message) in Screens.dialogText() }
        // The second button of the agreement dialog agrees, after which main starts.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_button))
        Screens.mainStarted(intro)
        // Checks the exact class, so a subclass built for a preset or custom theme would fail.
        assertEquals(Theme::class, SettingsHolder.theme!!::class)
        // the app's own colour, which a theme's header colour would replace
        val push = Robolectric.buildActivity(PushSettingActivity::class.java).setup().get()
        assertEquals(push.getColor(R.color.PRIMARY_COLOR), push.window.statusBarColor)
    }

    @Test
    fun everyTapGoesBackToTheWebViewWithItsUrl() {
        val home = launch()
        val base = shop.baseUrl
        assertEquals("$base/m/search.html", tap(home, "Search"))
        assertEquals("$base/m/new.html", tap(home, "New"))
        val banner = texts(home).first { it.startsWith("Event ") }
        // The banner label ends with the number used as no in the URL, so Event 2 leads to
        // event.html?no=2; last keeps only one digit.
        assertEquals("$base/m/event.html?no=" + banner.last(), tap(home, banner))
        assertEquals("$base/m/product/list.html?cate_no=1", tap(home, "View all"))
        assertEquals("$base/m/product/detail.html?product_no=2", tap(home, "Product 2"))
        assertEquals("$base/m/product/detail.html?product_no=21", tap(home, "Product 21"))
    }

    @Test
    fun gridAndRowsShowTheInitialProductsThenMoreOnLoadMore() {
        // Only the first category product gets 900. The check below needs both 900 KRW and the
        // 1000 KRW of another product.
        module("category").getJSONArray("product_list").getJSONObject(0).put("mobile_price", "900").put("formatted_mobile_price", "900 KRW")
        val home = launch()
        // Before any More, Product 4 and Product 11 show, but neither Product 5 nor Product 25.
        assertTrue(listOf("900 KRW", "1000 KRW", "Product 4", "Product 11").all { it in texts(home) })
        assertFalse("Product 5" in texts(home))
        assertFalse("Product 25" in texts(home))
        // The first More brings in Product 6 but not 25. The second brings in 25, and the More
        // button then disappears.
        click(home, "More")
        assertTrue("Product 6" in texts(home))
        assertFalse("Product 25" in texts(home))
        click(home, "More")
        assertTrue("Product 25" in texts(home))
        assertFalse("More" in texts(home))
    }

    @Test
    fun bannerCarouselAdvancesByItself() {
        val home = launch()
        // The page number is the text node just before " / 3", so this reads the banner on screen.
        val page = { texts(home).let { it[it.indexOf(" / 3") - 1] } }
        val first = page()
        // Advances 3.5 s of virtual time on top of the second that launch already idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        await { page() != first }
    }

    @Test
    fun bannerTemplatesAndHiddenOrUnknownModules() {
        // The style_03 template shows banners but no page counter; the navigation menu is hidden
        // by is_display.
        module("event_banner").put("design_template", "style_03")
        module("navigation_menu").put("is_display", false)
        // A module of unknown type shows nothing even with is_display true.
        shop.homeModules.put(JSONObject().put("type", "unknown").put("is_display", true).put("category_name", "Odd"))
        val home = launch()
        val texts = texts(home)
        assertTrue(texts.any { it.startsWith("Event ") })
        assertFalse(" / 3" in texts)
        assertFalse("New" in texts)
        assertFalse("Odd" in texts)
    }

    @Test
    fun whenBackPressedOnceTheLocalisedToastShowsTwiceWithinTheWindowQuitsAndClearsTheSession() {
        AppDataSource.getInstance().setSession("s1", "m1")
        val home = launch()
        home.onBackPressed()
        assertEquals("Press back again to quit.", ShadowToast.getTextOfLatestToast())
        // Waits in real time past the back-press window, so the next press warns again instead of
        // quitting.
        Thread.sleep(3100)
        // Switching locale before the second warning checks that the toast text follows the
        // current locale.
        AppDataSource.getInstance().setLocale(Locale.KOREA)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("종료"))
        home.onBackPressed()
        // Two presses within the window quit; the session set at the start is then cleared.
        assertTrue(home.isFinishing)
        assertNull(AppDataSource.getInstance().sessionId)
    }

    @Test
    fun whenBackPressedWithAnotherScreenOpenHomeOnlyCloses() {
        AppDataSource.getInstance().setSession("s1", "m1")
        // With another activity open beneath it, back only finishes home: no toast, and the
        // session stays.
        Robolectric.buildActivity(Activity::class.java).setup()
        val home = launch()
        home.onBackPressed()
        assertTrue(home.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("s1", AppDataSource.getInstance().sessionId)
    }
}
