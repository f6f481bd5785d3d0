/*
 * Hosts one viewer page at a time in android.R.id.content, either a short-clip fragment or a
 * live/replay fragment, swapped by changeLive. On creation it first lets a scheme link handle the
 * intent (finishing at once if it does), then registers itself with the SDK through a weak
 * reference, fills the error dialog texts and listens for picture-in-picture events. Every touch
 * also passes through a gesture detector whose sideways flings go to whichever fragment is
 * showing. Each page change sends an LCS beacon, and on destroy the SDK's root reference is
 * cleared only if it still points at this instance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerSchemeManager
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventBus
import com.navercorp.android.selective.livecommerceviewer.common.tools.PipEvents
import io.reactivex.disposables.Disposable
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.api.lcs.ShoppingLiveLceRequester
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipRepository
import kotlinx.coroutines.launch
import observer.BaseSubscriber
import kotlin.math.abs
import java.lang.ref.WeakReference
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerErrorDialogInfo
import resources.R

/** The viewer screen: holds the live/replay fragment of the broadcast it was started with. */
class ShoppingLiveViewerRootActivity : FragmentActivity(), ShoppingLiveViewerRoot {
    companion object {
        private const val EXTRA_REQUEST_INFO = "liveViewerRequestInfo"

        fun start(context: Context, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
            val intent = Intent(context, ShoppingLiveViewerRootActivity::class.java).putExtra(EXTRA_REQUEST_INFO, viewerRequestInfo)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Brings the running viewer back to the front. */
        fun startPipActivity(context: Context) {
            // REORDER_TO_FRONT moves an existing instance of this activity forward instead of
            // stacking a new one; no request info is attached.
            val intent = Intent(context, ShoppingLiveViewerRootActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var events: Disposable? = null
    private val lceRequester = ShoppingLiveLceRequester()
    /**
     * Counts pages shown through changeLive; sendLcs post-increments it, so only the first call
     * sees 0.
     */
    private var pagesShown = 0

    /** A sideways fling on a live or replay goes to the neighbouring broadcast, on a short clip to the neighbouring clip. */
    private val flicking by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Flings that are at least as vertical as they are horizontal are left to the
                // views. Example: velocityX -1200 and velocityY 300 pass this check, and the
                // negative X makes the direction LEFT.
                if (abs(velocityX) <= abs(velocityY)) return false
                val direction = if (velocityX < 0) ShoppingLiveViewerFlickingDirection.LEFT else ShoppingLiveViewerFlickingDirection.RIGHT
                // Both the live fragment and the short-clip fragment are tried, and each call runs
                // only if the container holds a fragment of that type.
                fragment?.viewModel?.flick(direction)
                (supportFragmentManager.findFragmentById(android.R.id.content) as? ShortClipFragment)?.flick(direction)
                return true
            }
        })
    }

    private val fragment: ShoppingLiveViewerLiveFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? ShoppingLiveViewerLiveFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A shoppingliveviewer:// link opens the viewer on its live-end address.
        intent.dataString?.let { if (ShoppingLiveViewerSchemeManager.executeScheme(this, it)) { finish(); return } }
        // A weak reference keeps the SDK from holding the activity alive after it is destroyed.
        ShoppingLiveViewerSdkManager.rootActivity = WeakReference(this)
        initialize(this, null)
        setErrorDialogInfos()
        // Closing and returning from picture-in-picture reach the viewer as events.
        events = EventBus.observeEvents().subscribe {
            if (it is PipEvents.PipCloseEvent) finish()
            if (it is PipEvents.PipShowFullViewerEvent) startPipActivity(this)
        }
        // On recreation the fragment manager restores the shown fragment, so a fresh page and a
        // second beacon are made only on a first start.
        if (savedInstanceState == null) {
            changeLive(intent.getSerializableExtra(EXTRA_REQUEST_INFO) as ShoppingLiveViewerRequestInfo)
        }
    }

    /** What the viewer's error dialogs say; a network error may be retried. */
    private fun setErrorDialogInfos() {
        val title = getString(R.string.sal_dialog_default_title)
        ShoppingLiveViewerError.NETWORK_ERROR.info = ShoppingLiveViewerErrorDialogInfo(title, getString(R.string.sal_error_network), hasRetryButton = true)
        ShoppingLiveViewerError.SERVICE_ERROR.info = ShoppingLiveViewerErrorDialogInfo(title, getString(R.string.sal_error_service))
        ShoppingLiveViewerError.ADULT_LIVE_ERROR.info = ShoppingLiveViewerErrorDialogInfo(title, getString(R.string.sal_error_adult_live))
        ShoppingLiveViewerError.DELETED_LIVE_ERROR.info = ShoppingLiveViewerErrorDialogInfo(title, getString(R.string.sal_error_deleted_live))
        ShoppingLiveViewerError.REPLAY_PREPARING_ERROR.info = ShoppingLiveViewerErrorDialogInfo(title, getString(R.string.sal_error_replay_preparing))
    }

    /** Shows the given broadcast in a new live/replay fragment; an empty address is refused with a toast. */
    override fun changeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        if (!isValidForChangeLive2(viewerRequestInfo)) return
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, if (viewerRequestInfo.isShortClip()) ShortClipFragment.newInstance(viewerRequestInfo) else ShoppingLiveViewerLiveFragment.newInstance(viewerRequestInfo))
            .commitNow()
        sendLcs(viewerRequestInfo)
    }

    /** Each page shown sends an LCS beacon; the viewer's first page is marked first. */
    private fun sendLcs(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        // First call: 0 == 0 gives true and the counter becomes 1; every later call gives false.
        val isFirst = pagesShown++ == 0
        if (viewerRequestInfo.isShortClip()) {
            // runCatching drops any failure of the short-clip beacon, so it cannot cancel or crash
            // the lifecycle scope.
            lifecycleScope.launch { runCatching { ShortClipRepository().loadLcs(viewerRequestInfo.getLcsUrl(isFirst)) } }
        } else {
            lceRequester.subscribeLce(viewerRequestInfo, isFirst, BaseSubscriber())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored, so every touch still reaches the views as usual.
        flicking.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /** Leaving the app with the viewer open takes it to picture-in-picture. */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        fragment?.enterPip()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is passed on to the fragment's picture-in-picture manager.
        fragment?.pipManager?.onActivityResult(requestCode)
    }

    fun showNotice(message: String, imageURL: String?, landingURL: String?) {
        fragment?.viewModel?.showNotice(message, imageURL, landingURL)
    }

    override fun onDestroy() {
        super.onDestroy()
        events?.dispose()
        lceRequester.dispose()
        // A newer viewer instance may already have registered itself; the reference and
        // onRootDestroy2 are cleared and run only while it still points at this activity.
        if (ShoppingLiveViewerSdkManager.rootActivity?.get() === this) {
            ShoppingLiveViewerSdkManager.rootActivity = null
            onRootDestroy2()
        }
    }
}
