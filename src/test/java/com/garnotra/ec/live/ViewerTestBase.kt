package com.garnotra.ec.live

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garnotra.ec.live.naver.NaverLiveHelper
import com.naver.prismplayer.player.PlayerFocus
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerLiveFragment
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StubServers
import stubs.live.LiveServer

/** What the viewer tests share: the stub servers, a host activity with the network up, and opening the viewer as the app does. */
abstract class ViewerTestBase {
    protected lateinit var live: LiveServer
    protected lateinit var host: FragmentActivity

    @Before
    fun startHost() {
        StubServers.start()
        live = StubServers.live()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NaverLiveHelper.initialize()
        online(true)
    }

    /** The viewer screens a test set up: closed after it, so that an answer coming late lays out none of them in the next test. */
    private val screens = mutableListOf<ActivityController<ShoppingLiveViewerRootActivity>>()

    /** Sets up the viewer screen of the host's last start. */
    protected fun setUpViewer() =
        Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { screens += it }

    /** The viewer's player and focus outlive the test's application: stop the player while its receivers are still registered. */
    @After
    fun stopViewerPlayer() {
        screens.forEach { it.close() }
        PlayerFocus.of("SELECTIVE")?.player?.stop()
        com.naver.prismplayer.player.PlayerFocus2.reset()
    }

    /** The capabilities the network was last given. */
    protected lateinit var capabilities: NetworkCapabilities

    protected fun online(internet: Boolean) {
        val manager = host.application.getSystemService(ConnectivityManager::class.java)
        capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    protected fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    /** [await] with the clock going on a second a round: a late answer of the start may put off the next poll. */
    protected fun awaitPoll(done: () -> Boolean) =
        await { done() || false.also { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) } }

    protected fun url(path: String) = live.getBaseUrl() + path

    /** Starts the viewer on the stub server's [path] and sets up the screen it opens. */
    protected fun open(path: String): ShoppingLiveViewerRootActivity {
        ShoppingLive.start(host, url(path), host.application, NaverLiveHelper.configs)
        return setUpViewer().get()
    }

    protected fun ShoppingLiveViewerRootActivity.page() = supportFragmentManager.findFragmentById(android.R.id.content) as ShoppingLiveViewerLiveFragment

    protected fun ShoppingLiveViewerRootActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Whether the screen shows the message (in a snack bar, say). */
    protected fun ShoppingLiveViewerRootActivity.shows(message: String): Boolean {
        fun android.view.View.has(): Boolean = this is TextView && text.toString() == message || this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).has() }
        return window.decorView.has()
    }
}
