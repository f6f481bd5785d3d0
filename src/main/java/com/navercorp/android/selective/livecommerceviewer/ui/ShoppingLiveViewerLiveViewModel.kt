package com.navercorp.android.selective.livecommerceviewer.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.model.result.isPromotionProgress
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import kotlinx.coroutines.launch
import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveNoneLoginSessionManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.LiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveUserDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerStatisticsSender
import android.os.SystemClock
import com.navercorp.android.selective.livecommerceviewer.tools.polling.PollingListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.PollingType
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLivePollingManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.loadForShoppingLive
import com.navercorp.android.selective.livecommerceviewer.prismplayer.prismMedia
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerType
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isStandbyPlayer
import livestatus.LiveStatus
import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.NetworkCallback
import io.reactivex.disposables.CompositeDisposable
import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import errors.ErrorConverter
import java.util.UUID
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livesocket.LiveSocketClient
import com.navercorp.android.selective.livecommerceviewer.common.livesocket.LiveSocketSessionRepository
import com.navercorp.android.selective.livecommerceviewer.common.livesocket.ShoppingLiveSocketListener
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerFlickingDirection
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** State of the live/replay viewer: live info, extras, init config and stream address from the viewer's server, kept fresh by polling. */
class ShoppingLiveViewerLiveViewModel : ViewModel(), PollingListener, ShoppingLiveSocketListener {
    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private val repository = ShoppingLiveViewerRepository()
    private val disposables = CompositeDisposable()
    private val paramsHolder = ShoppingLiveExtraRequestParamsHolder()
    var requestInfo: ShoppingLiveViewerRequestInfo? = null
        private set
    var pollingManager: ShoppingLivePollingManager? = null
        private set

    val liveInfo = MutableLiveData<ShoppingLiveInfoResult>()
    val extras = MutableLiveData<ShoppingLiveExtraResult>()
    val initConfig = MutableLiveData<ShoppingLiveInitConfigurationResult>()
    val playUrl = MutableLiveData<String>()
    val notice = MutableLiveData<String>()
    /** The user data the viewer runs with: the stored guest session when not logged in. */
    val userData = MutableLiveData<ShoppingLiveUserDataResult?>()
    val error = MutableLiveData<Throwable>()
    /** The error the viewer shows when the live cannot be read on opening (cleared by a retry). */
    val viewerError = MutableLiveData<ShoppingLiveViewerError?>()
    /** Where the host's notice leads, if anywhere. */
    var noticeLandingUrl: String? = null
        private set
    /** Signals that the chat is to be read again (LIVE_CHAT polling). */
    val chatPolling = MutableLiveData<Unit>()
    /** The viewer's player focus; its player plays the broadcast's stream. */
    var playerFocus: PlayerFocus? = null
        private set
    /** The player of [playerFocus], once it has one. */
    val player = MutableLiveData<Player2>()
    /** The live's socket session, once the server has given it (session-io) and heard it connected. */
    val socketSession = MutableLiveData<LiveSessionIoResult>()
    /** The notices the live's socket brings, written or deleted. */
    val socketNotice = MutableLiveData<ShoppingLiveSessionIoNoticeResult>()
    private var socket: LiveSocketClient? = null
    /** The neighbouring broadcast a flick goes to. */
    val flickedTo = MutableLiveData<Event<ShoppingLiveViewerRequestInfo>>()

    private val statUniqueId = UUID.randomUUID().toString()
    private var dtSentAt = 0L
    private var watchingTime = 0L
    /** When the page paused outside picture-in-picture (0 while it runs). */
    private var pausedAt = 0L

    fun start(info: ShoppingLiveViewerRequestInfo) {
        requestInfo = info
        paramsHolder.init(statUniqueId)
        dtSentAt = SystemClock.elapsedRealtime()
        pollingManager = ShoppingLivePollingManager(info, paramsHolder, this)
        loadExternalLinkTrack(Uri.parse(info.url))
        loadInitConfig()
        loadLiveInfo()
        loadExtras(paramsHolder.defaultParams)
        if (info.isReplay()) loadReplayPlayBack()
        if (info.isLive()) connectSocketSession()
        pollingManager?.onPageSelected(true)
        ConnectionUtils.monitor.listeners += network
    }

    /** The network going stops the polling; its return starts it again. */
    private val network = object : NetworkCallback {
        override fun onLost(network: Network?) { pollingManager?.checkPolling() }

        override fun onAvailable(network: Network?) { pollingManager?.onNetworkConnected(network) }
    }

    private fun liveId() = requestInfo?.liveId ?: 0L

    /** The tracking context of the link the viewer was opened from; API calls and opened pages carry it (sl_ctx). */
    private fun loadExternalLinkTrack(uri: Uri) {
        disposables.add(repository.getExternalLinkTrack(uri.getQueryParameter("fm"), uri.getQueryParameter("sn"), uri.getQueryParameter("ea"), uri.getQueryParameter("slCtx"))
            .subscribe({ AgreementTracker.externalLinkTrackResult = it }, { ViewerLogger2.logError(TAG, "loadExternalLinkTrack > ${it.message}") }))
    }

    private fun loadInitConfig() {
        disposables.add(repository.getInitConfigurations(liveId(), ShoppingLiveViewerSdkConfigsManager.getExternalServiceId())
            .subscribe({ onInitConfig(it) }, { error.value = it }))
    }

    /** A guest keeps the user data of the last 8 hours on this live; past that, or the first time, the server's new one starts a session. */
    private fun onInitConfig(result: ShoppingLiveInitConfigurationResult) {
        initConfig.value = result
        result.policyUserAgreement?.let { AgreementTracker.setPolicyUserAgreement(it) }
        if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()) {
            userData.value = result.userData
            return
        }
        val liveId = liveId()
        if (!ShoppingLiveNoneLoginSessionManager.hasUserData(liveId) || ShoppingLiveNoneLoginSessionManager.isOverNoneLoginSessionTime(liveId)) {
            ShoppingLiveNoneLoginSessionManager.setNoneLoginSessionStartTime(liveId, result.userData)
        }
        userData.value = ShoppingLiveNoneLoginSessionManager.getUserData(liveId)
    }

    private fun loadLiveInfo() {
        disposables.add(repository.getLiveInfo(liveId(), tr = ShoppingLiveViewerSdkConfigsManager.configs?.tr ?: "")
            .subscribe({ info ->
                // The first answer counts the page view.
                if (liveInfo.value == null) ShoppingLiveViewerStatisticsSender.sendPv(liveId(), ShoppingLiveViewerSdkConfigsManager.configs?.tr.orEmpty(), requestInfo?.isReplay() == true, "", statUniqueId, info.status?.name.orEmpty(), false, repository)
                liveInfo.value = info
                // The first answer's status shows the promotions in progress.
                if (viewerViewModel.viewerStatusLiveData.value == null && requestInfo?.isLive() == true) loadPromotions()
                viewerViewModel.viewerStatusLiveData.value = info.status
                if (viewerViewModel.channelNo != info.channelNo || viewerViewModel.broadcasterId != info.broadcasterId) {
                    viewerViewModel.channelNo = info.channelNo
                    viewerViewModel.broadcasterId = info.broadcasterId
                    viewerViewModel.loadAlarmStatus()
                }
                player.value?.markType()
                if (requestInfo?.isLive() == true && info.playback != null && playUrl.value != info.playback) playUrl.value = info.playback
                pollingManager?.onLiveInfoChanged(info)
            }, {
                error.value = it
                if (liveInfo.value == null && viewerError.value == null) onViewerError(it)
            }))
    }

    private fun onViewerError(e: Throwable) {
        val viewerError = ShoppingLiveViewerError.find(ErrorConverter.convert(e))
        pollingManager?.onViewerError(viewerError)
        this.viewerError.value = viewerError
    }

    /** Reads the live again after its error dialog's retry. */
    fun retryLiveInfo() {
        viewerError.value = null
        loadLiveInfo()
    }

    private fun connectSocketSession() {
        val sessions = LiveSocketSessionRepository()
        disposables.add(sessions.getSessionIo(liveId(), statUniqueId)
            .subscribe({ session ->
                // Once the socket is open, the server hears it connected.
                socket = LiveSocketClient(session, this).apply {
                    connect { disposables.add(sessions.connectSession(liveId(), statUniqueId).subscribe({ socketSession.value = session }, { error.value = it })) }
                }
            }, { error.value = it }))
    }

    /** The broadcast changed: read it again. */
    override fun onBroadcastChanged(result: ShoppingLiveSessionIoBroadcastResult) {
        if (result.id == liveId()) loadLiveInfo()
    }

    /** A notice goes to the chat; a maintenance or layer notice also shows over the viewer. */
    override fun onNotice(result: ShoppingLiveSessionIoNoticeResult) {
        socketNotice.value = result
        if (result.isShowMaintenancePopupLayer() || result.isShowPopupLayer()) notice.value = result.getTrimmedMessage()
    }

    /** A flick goes to the neighbouring broadcast the pager names (leftwards the next, rightwards the previous), counted in ACE. */
    fun flick(direction: ShoppingLiveViewerFlickingDirection) {
        val info = requestInfo ?: return
        disposables.add(repository.getLivePager(liveId(), "{}".toRequestBody("application/json".toMediaType()))
            .subscribe({ pager ->
                val url = if (direction == ShoppingLiveViewerFlickingDirection.LEFT) pager.nextUrl else pager.prevUrl
                if (url != null) {
                    direction.sendAceLog(info)
                    flickedTo.value = Event(ShoppingLiveViewerRequestInfo(url))
                }
            }, { error.value = it }))
    }

    private fun loadReplayPlayBack() {
        disposables.add(repository.getVideoPlayBack(liveId())
            .subscribe({ result -> result.playBack?.let { playUrl.value = it } }, { error.value = it }))
    }

    /** The live's promotions; the badge shows at once when one is in progress. */
    private fun loadPromotions() {
        disposables.add(repository.getPromotions(liveId()).subscribe({ result ->
            viewerViewModel.promotionsResult = result
            viewerViewModel.bottomController?.updatePromotionState(false, viewerViewModel.getBottomStatus(liveInfo.value?.status), result.promotions.any { it.isPromotionProgress() }, false)
        }, { ViewerLogger2.logError(TAG, "promotions > ${requestInfo?.viewerInfoString}", it) }))
    }

    private fun loadExtras(params: LiveExtraRequestParams?) {
        params ?: return
        disposables.add(repository.getExtras(liveId(), params)
            .subscribe({ result ->
                extras.value = result
                result.promotion?.let { viewModelScope.launch { updatePromotionCoroutine(it, viewerViewModel) } }
                pollingManager?.changePollingMode(result.polling, result.extraPollingInterval, result.commentPollingInterval, null, null)
            }, { error.value = it }))
    }

    override fun onPolling(pollingType: PollingType) {
        ViewerLogger2.logDebug(TAG, "onPolling : $pollingType")
        when (pollingType) {
            PollingType.LIVE_INFO -> loadLiveInfo()
            PollingType.LIVE_EXTRA -> loadExtras(paramsHolder.pollingParams)
            PollingType.LIVE_EXTRA_LONG -> loadExtras(paramsHolder.longPollingParams)
            PollingType.LIVE_EXTRA_NONE -> loadExtras(paramsHolder.noneStatusPollingParams)
            PollingType.LIVE_CHAT -> chatPolling.value = Unit
            PollingType.LIVE_DURATION_TIME -> sendDurationTime()
            else -> Unit
        }
    }

    fun showNotice(message: String, imageURL: String?, landingURL: String?) {
        noticeLandingUrl = landingURL
        notice.value = message
    }

    fun play(url: String) {
        val focus = playerFocus ?: ShoppingLivePrismPlayerManager.claimFocus().also { playerFocus = it }
        val info = ShoppingLivePlayerInfo(liveId().toString(), liveInfo.value?.title.orEmpty(), "", requestInfo?.isReplay() == true, playUrl = url)
        focus.withPlayer { player ->
            player.markType()
            player.addEventListener(standbyLoop)
            info.prismMedia()?.let { player.loadForShoppingLive(it) }
            player.play()
            this.player.value = player
        }
    }

    /** Before the live starts, the broadcast's stream is its standby video, played in a loop. */
    private fun Player2.markType() {
        ShoppingLivePrismPlayerManager.setPlayerType(
            this, if (liveInfo.value?.status == LiveStatus.STANDBY) ShoppingLivePlayerType.STANDBY_PLAYER else ShoppingLivePlayerType.LIVE_PLAYER
        )
        viewerViewModel.setStandbyPlayer(takeIf { isStandbyPlayer() })
    }

    /** The viewer's state store, kept with the live's request info. */
    internal val viewerViewModel by lazy { ShoppingLiveViewerViewModel(requestInfo!!) }
    private val standbyLoop by lazy { StandbyPlayerListener(viewerViewModel) }

    fun pauseWatching() {
        pausedAt = SystemClock.elapsedRealtime()
    }

    /** The time paused is not watched: the next report counts from the last one less that time. */
    fun resumeWatching() {
        if (pausedAt != 0L) dtSentAt += SystemClock.elapsedRealtime() - pausedAt
        pausedAt = 0L
    }

    /** Reports the time watched since the last report (ms), with the total so far. */
    private fun sendDurationTime() {
        val now = SystemClock.elapsedRealtime()
        val millis = (now - dtSentAt).toInt().also { dtSentAt = now; watchingTime += it }
        ShoppingLiveViewerStatisticsSender.sendDurationTime(liveId(), millis, watchingTime, statUniqueId, liveInfo.value?.status, false, repository, disposables)
    }

    /** Picture-in-picture (system or overlay) starts or ends: the player's focus moves to the PiP priority and back. */
    fun setPipMode(isPip: Boolean) {
        PipManager.isPipMode = isPip
        playerFocus?.move(if (isPip) ShoppingLivePrismPlayerManager.PRIORITY_PIP else ShoppingLivePrismPlayerManager.PRIORITY_VIEWER)
    }

    override fun onCleared() {
        socket?.disconnect()
        ConnectionUtils.monitor.listeners -= network
        player.value?.removeEventListener(standbyLoop)
        playerFocus?.release()
        pollingManager?.cancelAllPolling()
        disposables.dispose()
        repository.disposeAll()
    }
}
