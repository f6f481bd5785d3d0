/*
 * Shows one short clip and keeps it current. onViewCreated runs a single view-scoped coroutine
 * that loads the clip info, reads the news-alarm state, starts BeforeStartingPresenter (whose
 * onClipSuccess plays the video), sends a page view, loads counts and then the first pager page,
 * in that order. ShortClipPollingController calls onTypeSelected on each tick to reload info or
 * counts or to report seconds watched; onResume and onPause switch polling and shift the watching
 * clock. ModelState is the shared state that the alarm callbacks, the like call and the label
 * updaters read and write. flick uses the stored pager page to pick a neighbouring clip and hands
 * its url to the root activity, and onDestroyView releases the player focus and clears the
 * subscriptions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.naver.prismplayer.UrlMediaSource
import com.naver.prismplayer.player.PlayerFocus
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeEvent
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.BeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.BeforeStartingPresenter
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipPagerResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerBaseFragment
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRoot
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerViewModel
import kotlinx.coroutines.launch
import resources.R
import java.util.UUID
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import io.reactivex.disposables.CompositeDisposable
import errors.ApiError
import observer.BaseSubscriber
import databinding.ProductListBinding

/**
 * Passed to lazy, so the repository is only built on first use.
 */
private object ShortClipModelFactory : () -> ShortClipRepository {
    override fun invoke() = ShortClipRepository()
}

/**
 * Passed to lazy; the container collects the alarm subscriptions and the presenter's work, and is
 * cleared in onDestroyView.
 */
private object CompositeDisposableFactory : () -> CompositeDisposable {
    override fun invoke() = CompositeDisposable()
}

/**
 * Receives the channel's alarm status and copies its newsOn into the fragment's ModelState, then
 * redraws the news label.
 */
private class OtherServiceAlarmStatusCallback(
    private val channelId: Long,
    private val fragment: ShortClipFragment,
) : BaseSubscriber<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>(false) {

    /**
     * A failure is only logged, so the label keeps whatever state it already showed.
     */
    override fun onFailure(error: ApiError) {
        ViewerLogger.logError(
            ShortClipFragment.TAG,
            "${ShortClipFragment.TAG} > requestOtherServiceAlarmStatus 실패" +
                " > channelId:$channelId" +
                " > ${fragment.viewerInfo.viewerInfoString}",
            error.throwable
        )
    }

    override fun onValue(response: Map<String, ShoppingLiveOtherServiceAlarmStatusResult>) {
        ViewerLogger.logDebug(
            ShortClipFragment.TAG,
            "${ShortClipFragment.TAG} > requestOtherServiceAlarmStatus 성공" +
                " > channelId:$channelId" +
                " > response:$response" +
                " > ${fragment.viewerInfo.viewerInfoString}"
        )

        // The response is keyed by channel id as a string
        val result = response[channelId.toString()] ?: return
        // If there is no entry for this channel, or its newsOn is null, nothing changes. For
        // example, channelId 42 is looked up under the key "42".
        val newsOn = result.newsOn ?: return
        fragment.modelState.newsOn = newsOn
        fragment.updateNewsAlarm()
    }
}

/** The short-clip viewer page: the clip's title, video (played from its HLS address), like count, product list and the channel's news alarm (a tap turns it on or off behind the live page's gates and dialogs), kept fresh by polling (info, counts, watching time). */
class ShortClipFragment : ShoppingLiveViewerBaseFragment(), ShortClipTypeListener, BeforeStartingCallback {
    companion object {
        val TAG: String = ShortClipFragment::class.java.simpleName

        /**
         * Stores the request info in the arguments bundle under the key "liveViewerRequestInfo".
         */
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) = ShortClipFragment().apply {
            arguments = Bundle().apply { putSerializable("liveViewerRequestInfo", viewerRequestInfo) }
        }
    }

    /** What the page shows of its clip, kept as the server answers. */
    class ModelState {
        /**
         * This stays null until loadInfo succeeds. Until then, setAlarm does nothing and like
         * sends an empty status.
         */
        var clip: ShoppingLiveViewerShortClipResult? = null
        var likeCount = 0L
        var newsOn = false
        /** The pager's page the clip is on, read once the page opens. */
        var pager: ShoppingLiveViewerShortClipPagerResult? = null
    }

    private val repository by lazy(ShortClipModelFactory)
    private val disposables by lazy(CompositeDisposableFactory)
    /**
     * This value is fixed for each fragment instance, and the same id goes with the page view and
     * with every DT report.
     */
    private val statUniqueId = UUID.randomUUID().toString()
    val modelState = ModelState()
    /**
     * Throws if viewerRequestInfo is null, so it must only be read after the argument check in
     * onViewCreated.
     */
    val viewerInfo: ShoppingLiveViewerRequestInfo get() = viewerRequestInfo!!
    /**
     * Claimed the first time play runs, reused afterwards, and released in onDestroyView.
     */
    var playerFocus: PlayerFocus? = null
        private set
    /**
     * Built with every PollingType and with this fragment as its listener, so each tick arrives in
     * onTypeSelected.
     */
    private val polling by lazy { ShortClipPollingController(PollingType.values().toList(), viewerInfo, this) }
    /**
     * A value of 0 means no DT report has been sent yet. In that state the first report counts 0
     * seconds and onResume leaves the clock alone.
     */
    private var dtSentAt = 0L
    private var pausedAt = 0L
    /**
     * Constructed directly rather than through ViewModelProvider, so each fragment instance gets
     * its own.
     */
    internal val viewModel by lazy { ShoppingLiveViewerViewModel(viewerInfo) }
    val productViewModel by lazy { ViewModelProvider(this)[ShoppingLiveViewerShortClipProductViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shopping_live_viewer_fragment_short_clip, container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns before any listener is set or any load starts.
        if (finishIfInvalidArguments()) {
            finishActivity()
            return
        }
        view.findViewById<View>(R.id.tv_like_count).setOnClickListener { like() }
        view.findViewById<View>(R.id.tv_news).setOnClickListener { onAlarmClick(viewModel) }
        // The dialog's confirm action turns the alarm on with the chosen night and smart flags,
        // and its other action turns it off.
        viewModel.alarmSettingEvent.observeEvent(viewLifecycleOwner) {
            showAlarmSetting(modelState.newsOn, modelState.clip?.channelNo, null, null, { night, smart -> setAlarm(true, night, smart) }) { setAlarm(false) }
        }
        viewModel.title.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tv_title).text = it }
        // The controller binds the product list to productViewModel and is not kept in a field.
        ShoppingLiveViewerShortClipProductListViewController(ProductListBinding.bind(view.findViewById(R.id.layout_product_list)), this, productViewModel)
        productViewModel.linkEvent().observeEvent(viewLifecycleOwner) { openModalPage(it) }
        // The steps run strictly in order, and an exception stops the rest and is only logged. For
        // example, if loadInfo fails, no page view is sent, counts are not loaded and pager stays
        // null, so flick does nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val clipId = viewerInfo.clipId
                val clip = loadInfo()
                // A channel takes precedence; the broadcaster's host status is read only when
                // channelNo is null. That status map is keyed by the id as a string, and a missing
                // key counts as off.
                clip.channelNo?.let { repository.subscribeOtherServiceAlarmStatus(it, OtherServiceAlarmStatusCallback(it, this@ShortClipFragment)).addTo(disposables) }
                    ?: clip.broadcasterId?.let { showNewsAlarm(repository.loadHostServiceAlarmStatus(it)[it.toString()] == true) }
                // Started after loadInfo, so modelState.clip already holds the title when
                // onClipSuccess plays the video.
                BeforeStartingPresenter(viewerInfo, disposables, this@ShortClipFragment).start()
                repository.sendShortClipPv(ShoppingLiveViewerShortClipPvRequest(clipId, statUniqueId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId()))
                loadCount()
                // Set last, so flick has nothing to work with until every earlier step has
                // succeeded.
                modelState.pager = repository.loadFirstShortClipPage(clipId)
            }.onFailure { ViewerLogger.logError(TAG, "$TAG > load > ${viewerInfo.viewerInfoString}", it) }
        }
    }

    /**
     * Called once at start and again on each INFO poll. It stores the clip in ModelState first,
     * then pushes it to the view model, the polling controller and the product list. The tr value
     * falls back to an empty string.
     */
    private suspend fun loadInfo(): ShoppingLiveViewerShortClipResult {
        val clip = repository.loadShortClipInfo(viewerInfo.clipId, ShoppingLiveViewerSdkConfigsManager.configs?.tr ?: "").also { modelState.clip = it }
        viewModel.setShortClipResult(clip)
        viewModel.setShortClipProducts(clip.products)
        polling.onUpdateShortClipResult(clip)
        productViewModel.setProducts(viewerInfo, clip.products.orEmpty())
        return clip
    }

    private suspend fun loadCount() {
        val count = repository.loadShortClipCount(viewerInfo.clipId).also { viewModel.setShortClipCountResult(it) }
        // A null like count from the server is shown as 0.
        modelState.likeCount = count.likeCount ?: 0
        updateLikeCount()
    }

    /** INFO and COUNT read again; DT reports the seconds watched since the last report. */
    override fun onTypeSelected(type: PollingType) {
        // Each tick gets its own coroutine, so a failed reload only logs and later ticks still
        // run.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                when (type) {
                    PollingType.INFO -> loadInfo()
                    PollingType.COUNT -> loadCount()
                    PollingType.DT -> {
                        val now = SystemClock.elapsedRealtime()
                        // The first report, as polling starts, counts from there.
                        val seconds = (if (dtSentAt == 0L) 0 else ((now - dtSentAt) / 1000).toInt()).also { dtSentAt = now }
                        repository.sendShortClipDt(ShoppingLiveViewerShortClipDtRequest(viewerInfo.clipId, statUniqueId, seconds, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId()))
                    }
                }
            }.onFailure { ViewerLogger.logError(TAG, "$TAG > polling $type > ${viewerInfo.viewerInfoString}", it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // the time paused is not watched: the next report counts from the last one less that time
        if (dtSentAt != 0L) dtSentAt += SystemClock.elapsedRealtime() - pausedAt
        // Polling only runs while this page is resumed.
        polling.setPageSelected(true)
        viewModel.setIsPageSelected(true)
    }

    override fun onPause() {
        super.onPause()
        polling.setPageSelected(false)
        viewModel.setIsPageSelected(false)
        // Read by onResume to leave the paused interval out of the next DT report.
        pausedAt = SystemClock.elapsedRealtime()
    }

    /**
     * These starting callbacks need no action on this page.
     */
    override fun onPreStart() {}

    override fun onClipRequested() {}

    override fun onInitConfigurationSuccess(response: ShoppingLiveInitConfigurationResult) {}

    /** The clip's video, read before it starts (clip, then its HLS address), plays. */
    override fun onClipSuccess(response: ShoppingLiveClipResult) {
        // Nothing plays when playback is null.
        response.playback?.let { play(modelState.clip?.title, it) }
    }

    override fun onClipError(error: Throwable?) {
        ViewerLogger.logError(TAG, "$TAG > clip > ${viewerInfo.viewerInfoString}", error)
    }

    override fun onNetworkUnavailable() {
        ToastUtils.showResString(R.string.svl_network_unstable_error)
    }

    private fun play(title: String?, url: String) {
        // Focus is claimed once, at the "SELECTIVE" priority, and reused after that. If it has no
        // player, nothing is loaded.
        val focus = playerFocus ?: PlayerFocus.claimFocus(PlayerFocus.priorityOf("SELECTIVE")).also { playerFocus = it }
        focus.player?.apply { load(UrlMediaSource(title, url)); play() }
    }

    /** A flick goes to the neighbouring clip on the pager's page (leftwards the next, rightwards the previous), past the page's edge to the first clip the page beyond names (asked with its key), counted in ACE. */
    fun flick(direction: ShoppingLiveViewerFlickingDirection) = viewLifecycleOwner.lifecycleScope.launch {
        runCatching {
            // With no pager page loaded, a flick does nothing.
            val page = modelState.pager ?: return@launch
            val clipId = viewerInfo.clipId
            val clips = page.shortClips.orEmpty()
            // The index is -1 when the current clip is not on the page.
            val at = clips.indexOfFirst { it.shortClipId == clipId }
            val target = if (direction == ShoppingLiveViewerFlickingDirection.LEFT) {
                // Example: the clips are [a, b, c] and the current clip is c, at index 2. Index 3
                // is absent, so the page after (asked with nextKey) gives its first clip. When the
                // index is -1, takeIf forces that same request.
                clips.getOrNull(at + 1).takeIf { at >= 0 } ?: page.nextKey?.let { repository.loadShortClipsAfter(clipId, it).shortClips?.firstOrNull() }
            } else {
                // For the current clip at index 0 (or -1), the lookup is out of range, so the page
                // before (asked with prevKey) gives its last clip.
                clips.getOrNull(at - 1) ?: page.prevKey?.let { repository.loadShortClipsBefore(clipId, it).shortClips?.lastOrNull() }
            }
            // A missing target or url ends the flick before the ACE log is sent.
            val url = target?.url ?: return@launch
            direction.sendAceLog(viewerInfo)
            (activity as? ShoppingLiveViewerRoot)?.changeLive(ShoppingLiveViewerRequestInfo(url))
        }.onFailure { ViewerLogger.logError(TAG, "$TAG > flick > ${viewerInfo.viewerInfoString}", it) }
    }

    /**
     * When the server returns a null count, the old like count is kept. Either way the label is
     * redrawn only on success.
     */
    private fun like() = viewLifecycleOwner.lifecycleScope.launch {
        runCatching { repository.likeShortClip(viewerInfo.clipId.toInt(), 1, modelState.clip?.status.orEmpty()) }
            .onSuccess { modelState.likeCount = it.count ?: modelState.likeCount; updateLikeCount() }
            .onFailure { ViewerLogger.logError(TAG, "$TAG > like > ${viewerInfo.viewerInfoString}", it) }
    }

    private fun updateLikeCount() {
        // Does nothing once the view is gone.
        view?.findViewById<TextView>(R.id.tv_like_count)?.text = modelState.likeCount.toString()
    }

    /**
     * Turns the clip's channel news (its keeping too) or, without a channel, the follow of its broadcaster on or off;
     * the page shows the answer, a refusal its message.
     */
    private fun setAlarm(on: Boolean, night: Boolean = false, smart: Boolean = false) {
        // Without loaded clip info there is nothing to toggle.
        val clip = modelState.clip ?: return
        val clipId = viewerInfo.clipId
        val from = ShoppingLiveViewerSdkConfigsManager.configs?.tr
        // The channel path uses Rx subscriptions: turning on sends the night and smart flags, and
        // turning off calls the toggle request. The return keeps the broadcaster path for clips
        // that have no channel.
        clip.channelNo?.let {
            if (on) repository.subscribeOtherServiceAlarmOn(it, clipId, smart, night, from, AlarmCallback(true)).addTo(disposables)
            else repository.subscribeOtherServiceAlarmToggle(it, clipId, from, AlarmCallback(false)).addTo(disposables)
            return
        }
        val broadcasterId = clip.broadcasterId ?: return
        // On success the label shows the requested state, because this path has no response to
        // read.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { if (on) repository.turnOnHostServiceAlarm(broadcasterId, clipId, smart, night, from) else repository.turnOffHostServiceAlarm(broadcasterId, clipId, from) }
                .onSuccess { showNewsAlarm(on) }
                .onFailure { showAlarmError(it) }
        }
    }

    /**
     * Shows the requested state whether the subscription emits a value or just completes, and
     * hands any failure to showAlarmError.
     */
    private inner class AlarmCallback<T>(private val on: Boolean) : BaseSubscriber<T>() {
        override fun onValue(value: T) = showNewsAlarm(on)
        override fun onCompletion() = showNewsAlarm(on)
        override fun onFailure(error: ApiError) = showAlarmError(error.throwable)
    }

    private fun showNewsAlarm(on: Boolean) {
        modelState.newsOn = on
        updateNewsAlarm()
    }

    /**
     * The error is always logged, but a snackbar appears only when it has a message.
     */
    private fun showAlarmError(error: Throwable?) {
        ViewerLogger.logError(TAG, "$TAG > alarm > ${viewerInfo.viewerInfoString}", error)
        error?.message?.let { ShoppingLiveViewerSnackBarInfo.showSnackBar(ShoppingLiveViewerSnackBarInfo(it), view) }
    }

    fun updateNewsAlarm() {
        view?.findViewById<TextView>(R.id.tv_news)?.setText(if (modelState.newsOn) R.string.short_clip_news_on else R.string.short_clip_news_off)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released and set to null, so a recreated view claims focus again in play.
        playerFocus?.release()
        playerFocus = null
        // clear disposes the pending subscriptions but leaves the container usable for a new view.
        disposables.clear()
    }
}

/**
 * Another name for ShortClipFragment.
 */
typealias ShoppingLiveViewerShortClipFragment = ShortClipFragment
