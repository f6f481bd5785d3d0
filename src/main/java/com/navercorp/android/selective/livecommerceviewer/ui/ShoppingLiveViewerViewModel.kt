/*
 * Holds the state of one live or clip page of the viewer and the requests that page makes. Callers
 * write into it through setters that push values into LiveData, and several setters also call
 * every registered DataUpdateListener. Derived LiveData such as title, teaser or commentCount
 * recompute from the latest short clip result or count. Reports and alarm changes go through a
 * lazily created repository whose callbacks write back into LiveData, and reset returns the page
 * state to idle and empty. All LiveData writes use setValue, so callers must be on the main
 * thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import android.util.Size
import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerType
import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo
import com.navercorp.android.selective.livecommerceviewer.tools.OneShotAction
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ShoppingLiveViewerBottomViewController
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewProvider
import errors.ApiError
import livestatus.LiveStatus
import observer.BaseSubscriber
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipProductResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipStatus

/**
 * One instance serves one viewer request; viewerRequestInfo is fixed at construction, and reports
 * and alarm changes take the live id from it.
 */
internal class ShoppingLiveViewerViewModel(
    override val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ContentDialogItem,
    MessageDialogItem,
    ViewerRootExtendedListener,
    ShortClipListener {
    companion object {
        /**
         * The simple class name, usable as a log tag.
         */
        val TAG: String = ShoppingLiveViewerViewModel::class.java.simpleName
    }

    /**
     * Alias of viewerRequestInfo, read at each access.
     */
    val viewerInfo get() = viewerRequestInfo

    /** The player while it plays the standby video (null otherwise, or after its error); StandbyPlayerListener loops it. */
    var standbyPlayerManager: Player2? = null
        private set
    private val _isStandbyPlayerError = MutableLiveData<Boolean>()
    val isStandbyPlayerError: LiveData<Boolean> = _isStandbyPlayerError
    /**
     * Size of the standby video, null until setStandbyVideoSize is called.
     */
    var standbyVideoSize: Size? = null
        private set
    /**
     * Latest video size per player type; setVideoSize replaces the entry for a type, so at most
     * one size is kept per type.
     */
    val videoSizes = HashMap<ShoppingLivePlayerType, Size>()

    fun setStandbyPlayer(player: Player2?) { standbyPlayerManager = player }
    fun setStandbyPlayerError(isError: Boolean) { _isStandbyPlayerError.value = isError }
    fun setStandbyVideoSize(width: Int, height: Int) { standbyVideoSize = Size(width, height) }
    fun setVideoSize(type: ShoppingLivePlayerType, width: Int, height: Int) { videoSizes[type] = Size(width, height) }

    /**
     * Created on first use, so a page that never reports or touches alarms never builds one.
     */
    private val repository by lazy { ShoppingLiveViewerRepository() }
    /** The retry kept after a report failed; a second failure finds it spent and gives up. */
    private var pendingAction: OneShotAction<Unit>? = null
    fun getPendingAction() = pendingAction
    fun setPendingAction(action: OneShotAction<Unit>?) { pendingAction = action }
    /**
     * Becomes true through finishDeclaration; nothing in this class sets it back to false.
     */
    private val _isDeclared = MutableLiveData<Boolean>()
    val isDeclared: LiveData<Boolean> = _isDeclared

    /** Reports the live; on success [withAction] runs, then the report is done. */
    fun requestReport(info: ShoppingLiveReportInfo, withAction: () -> Unit = ViewModelInvokeAction(this)) {
        // info is serialized to a JSON object and sent as an application/json body for the current
        // live id; the DeclarationReportCallback receives withAction, this model and info.
        repository.postDeclaration(viewerInfo.liveId, info.toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull()), DeclarationReportCallback(withAction, this, info))
    }

    /**
     * Drops any kept retry; isDeclared is left as it is.
     */
    fun clearReportState() { pendingAction = null }
    fun finishDeclaration() { _isDeclared.value = true }

    /** A message for an error the viewer's pages answered with. */
    val errorMessageLiveData = MutableLiveData<String?>()
    /** A popup to show over the live (a promotion that started). */
    val popupLayerLiveData = MutableLiveData<ShoppingLivePopupLayer?>()
    /** Set once a promotion update has come in. */
    val promotionUpdatingLiveData = MutableLiveData<Boolean>()
    /** The live's promotions as last loaded and updated. */
    var promotionsResult: ShoppingLivePromotionsResult? = null
    /** The live page's bottom bar, while it is shown. */
    var bottomController: ShoppingLiveViewerBottomViewController? = null
    /** The live's status as the viewer last read it. */
    val viewerStatusLiveData = MutableLiveData<LiveStatus?>()

    /** The status the bottom bar shows promotions for: a live's own, none for a replay or a clip. */
    fun getBottomStatus(status: LiveStatus?): LiveStatus? = status.takeIf { viewerInfo.isLive }

    /** The terms page answered (see updateAgreementsCoroutine). */
    suspend fun handleAgreement(result: ShoppingLiveViewerWebDataResult, modalWebViewProvider: ModalWebViewProvider, onAgreed: (() -> Unit)?) {
        // Runs in the caller's coroutine; this model is passed along with the provider and
        // onAgreed, which may be null.
        updateAgreementsCoroutine(result, this, modalWebViewProvider, onAgreed)
    }

    /** A page asked to show a message. */
    fun handleWebMessage(result: ShoppingLiveViewerWebDataResult) {
        // A result without a message shows nothing; otherwise the text becomes a
        // ShoppingLiveViewerSnackBarInfo on showSnackBar.
        result.message?.let { showSnackBar(ShoppingLiveViewerSnackBarInfo(it)) }
    }

    /** A page asked to open another page in the viewer's browser. */
    fun handleNavigation(result: ShoppingLiveViewerWebDataResult) {
        // A null url opens nothing; otherwise showWebView gets the request.
        result.url?.let { openWebView(ShoppingLiveViewerWebViewRequestInfo(it)) }
    }

    /** Asks the page for the alarm setting of the live's channel. */
    val alarmSettingEvent = MutableLiveData<Event<Unit>>()
    /**
     * A fresh Event wraps each request, though its payload is always Unit.
     */
    fun showAlarmSetting() { alarmSettingEvent.value = Event(Unit) }

    /** The live's channel (a store, whose news and keeping are other-service alarms) or broadcaster (followed on this service). */
    var channelNo: Long? = null
    var broadcasterId: Long? = null
    /**
     * The source value sent with alarm changes; empty when there is no config or its tr is null.
     */
    private val from get() = ShoppingLiveViewerSdkConfigsManager.configs?.tr.orEmpty()

    /**
     * Callback for turning an alarm on or off: any value or completion sets alarmStatus to the
     * requested state without reading the response. A failure shows the error message and hands
     * the error to ExternalTokenHandler with this model.
     */
    private inner class AlarmSubscriber<T>(private val on: Boolean) : BaseSubscriber<T>() {
        override fun onValue(value: T) { _alarmStatus.value = on }
        override fun onCompletion() { _alarmStatus.value = on }
        override fun onFailure(error: ApiError) {
            errorMessageLiveData.value = error.message
            ExternalTokenHandler(error, this@ShoppingLiveViewerViewModel).invoke(Unit)
        }
    }

    /** Reads whether the user has the alarm of the live's channel (or follows its broadcaster). */
    fun loadAlarmStatus() {
        // The channel wins: when channelNo is set, broadcasterId is not consulted, and with
        // neither set nothing is requested.
        channelNo?.let { no ->
            repository.getOtherServiceAlarmStatus(no, object : BaseSubscriber<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>() {
                // The response is keyed by the channel number as text: channelNo 42 reads
                // value["42"], and a missing entry or a newsOn other than true gives false. Only
                // onValue is overridden, so a failed read does not write alarmStatus here.
                override fun onValue(value: Map<String, ShoppingLiveOtherServiceAlarmStatusResult>) { _alarmStatus.value = value[no.toString()]?.newsOn == true }
            })
            return
        }
        broadcasterId?.let { id ->
            repository.getHostServiceAlarmStatus(id, object : BaseSubscriber<Map<String, Boolean>>() {
                // Same lookup for a broadcaster: id 7 reads value["7"], and anything but true,
                // including a missing key, reads as off.
                override fun onValue(value: Map<String, Boolean>) { _alarmStatus.value = value[id.toString()] == true }
            })
        }
    }

    /**
     * Same precedence as loadAlarmStatus; the repository calls take smartAccepted before
     * nightAccepted, the reverse of this method's parameter order.
     */
    fun turnAlarmOn(nightAccepted: Boolean, smartAccepted: Boolean) {
        val liveId = viewerInfo.liveId
        channelNo?.let { repository.subscribeOtherServiceAlarm(it, liveId, smartAccepted, nightAccepted, from, AlarmSubscriber(true)); return }
        broadcasterId?.let { repository.setHostServiceAlarmOn(it, liveId, smartAccepted, nightAccepted, from, AlarmSubscriber(true)) }
    }

    fun turnAlarmOff() {
        val liveId = viewerInfo.liveId
        // For a channel the off request is the toggle call; the return keeps the broadcaster
        // branch from also running.
        channelNo?.let { repository.toggleOtherServiceAlarmStatus(it, liveId, from, AlarmSubscriber(false)); return }
        broadcasterId?.let { repository.setHostServiceAlarmOff(it, liveId, from, AlarmSubscriber(false)) }
    }

    /** After the host gave an outside user a new token, what was read with the old one is read again. */
    fun resumeAfterExternalToken() {
        // Only the alarm status is read again here.
        loadAlarmStatus()
    }



    /**
     * Listeners are appended without a duplicate check, so one added twice is called twice per
     * change; nothing in this class removes them.
     */
    override val dataUpdateListeners: ArrayList<DataUpdateListener> = arrayListOf()

    private val _playerState = MutableLiveData<Player2.PlayerState>()
    override val playerState: LiveData<Player2.PlayerState> = _playerState

    private val _isPip = MutableLiveData<Boolean?>()
    override val isPip: LiveData<Boolean?> = _isPip

    private val _isOverlayPip = MutableLiveData<Boolean?>()
    override val isOverlayPip: LiveData<Boolean?> = _isOverlayPip

    private val _isOsPip = MutableLiveData<Boolean?>()
    override val isOsPip: LiveData<Boolean?> = _isOsPip

    private val _isOsPipSuccess = MutableLiveData<Boolean?>()
    override val isOsPipSuccess: LiveData<Boolean?> = _isOsPipSuccess

    private val _shortClipResult = MutableLiveData<ShoppingLiveViewerShortClipResult?>()
    override val shortClipResult: LiveData<ShoppingLiveViewerShortClipResult?> = _shortClipResult

    private val _shortClipCountResult = MutableLiveData<ShoppingLiveViewerShortClipCountResult?>()

    private val _isPageSelected = MutableLiveData<Boolean?>()
    override val isPageSelected: LiveData<Boolean?> = _isPageSelected

    private val _isToggled = MutableLiveData<Boolean?>()
    /**
     * Equal consecutive values do not reach observers of isToggled, though setIsToggled still
     * calls every listener each time.
     */
    override val isToggled: LiveData<Boolean?> = _isToggled.distinctUntilChanged()

    /**
     * Null while no count result is set or the result has no viewCount.
     */
    override val viewerCount: LiveData<Long?> = _shortClipCountResult.map {
        it?.viewCount
    }

    /**
     * Unlike viewerCount and likeCount, falls back to 0 when the result or its commentsCount is
     * null.
     */
    override val commentCount: LiveData<Long?> = _shortClipCountResult.map {
        it?.commentsCount ?: 0L
    }

    override val likeCount: LiveData<Long?> = _shortClipCountResult.map {
        it?.likeCount
    }

    private val _playerInfo = MutableLiveData<ShoppingLivePlayerInfo?>()
    override val playerInfo: LiveData<ShoppingLivePlayerInfo?> = _playerInfo.distinctUntilChanged()
    /**
     * Derived from the public shortClipResult, so it follows every setShortClipResult and reset.
     */
    override val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus?> = shortClipResult.map {
        it?.status
    }
    private val _standbyImageUrl = MutableLiveData<String?>()
    override val standbyImageUrl: LiveData<String?> = _standbyImageUrl.distinctUntilChanged()
    override val teaser: LiveData<Boolean?> = shortClipResult.map {
        // Never null: a null result or pdMeta makes the comparison false.
        it?.pdMeta?.pdType == ShoppingLiveViewerPrevDelayPlayalbeContentType.TEASER
    }
    override val channelImageUrl: LiveData<String?> = shortClipResult.map {
        it?.channel?.imageUrl
    }
    /**
     * Written by loadAlarmStatus and AlarmSubscriber; reset sets it to null.
     */
    private val _alarmStatus = MutableLiveData<Boolean?>()
    override val alarmStatus: LiveData<Boolean?> = _alarmStatus
    private val _isExposed = MutableLiveData<Boolean?>()
    private val _products = MutableLiveData<List<ShoppingLiveViewerShortClipProductResult>?>()
    override val products: LiveData<List<ShoppingLiveViewerShortClipProductResult>?> = _products
    override val logoResourceUrl: LiveData<String?> = shortClipResult.map {
        it?.indicator?.imageUrl
    }
    private val _showModalWebView = MutableLiveData<ModalRequestInfo?>()
    override val showModalWebView: LiveData<ModalRequestInfo?> = _showModalWebView
    private val _showSnackBar = MutableLiveData<ShoppingLiveViewerSnackBarInfo?>()
    override val showSnackBar: LiveData<ShoppingLiveViewerSnackBarInfo?> = _showSnackBar
    private val _showWebView = MutableLiveData<ShoppingLiveViewerWebViewRequestInfo?>()
    override val showWebView: LiveData<ShoppingLiveViewerWebViewRequestInfo?> = _showWebView
    private val _showLoginDialog = MutableLiveData<Unit>()
    override val showLoginDialog: LiveData<Unit> = _showLoginDialog
    /**
     * True only when displayDeal is true, so a null result gives false; repeats of the same flag
     * are dropped.
     */
    override val hotDeal: LiveData<Boolean?> = shortClipResult.map<ShoppingLiveViewerShortClipResult?, Boolean?> {
        it?.displayDeal == true
    }.distinctUntilChanged()
    override val title: LiveData<String?> = shortClipResult.map {
        it?.title
    }.distinctUntilChanged()
    override val description: LiveData<String?> = shortClipResult.map {
        it?.description
    }.distinctUntilChanged()
    /**
     * No sources are added to this mediator; it only takes values from setLoading and reset.
     */
    private val _isBottomProductVisible = MediatorLiveData<Boolean?>()
    override val isBottomProductVisible: LiveData<Boolean?> = _isBottomProductVisible.distinctUntilChanged()

    /**
     * Player state goes to IDLE and the listed sources to null, and the derived values follow:
     * commentCount becomes 0 and teaser false. No listener is called.
     */
    override fun reset() {
        _playerState.value = Player2.PlayerState.IDLE
        _isPip.value = null
        _isOverlayPip.value = null
        _isOsPip.value = null
        _isOsPipSuccess.value = null
        _shortClipResult.value = null
        _shortClipCountResult.value = null
        _isPageSelected.value = null
        _isToggled.value = null
        _playerInfo.value = null
        _products.value = null
        _alarmStatus.value = null
        _showModalWebView.value = null
        _showSnackBar.value = null
        _showWebView.value = null
        _standbyImageUrl.value = null
        _isBottomProductVisible.value = null
    }

    override fun addDataUpdateListener(dataUpdateListener: DataUpdateListener) {
        dataUpdateListeners.add(dataUpdateListener)
    }

    override fun setPlayerState(playerState: Player2.PlayerState) {
        _playerState.value = playerState
    }

    override fun setShortClipResult(shortClipResult: ShoppingLiveViewerShortClipResult) {
        // LiveData is set before listeners run, so a listener reading shortClipResult sees the new
        // value.
        _shortClipResult.value = shortClipResult
        dataUpdateListeners.forEach { listener ->
            listener.onShortClipResultChanged(shortClipResult)
        }
    }

    override fun setPlayerInfo(playerInfo: ShoppingLivePlayerInfo) {
        _playerInfo.value = playerInfo
    }

    override fun setShortClipCountResult(shortClipCountResult: ShoppingLiveViewerShortClipCountResult) {
        _shortClipCountResult.value = shortClipCountResult
    }

    override fun setIsOsPip(isOsPip: Boolean) {
        // Listeners hear of OS picture-in-picture changes, while setIsOsPipSuccess and setIsPip
        // notify none.
        _isOsPip.value = isOsPip
        dataUpdateListeners.forEach { listener ->
            listener.onOsPipChanged(isOsPip)
        }
    }

    override fun setIsOsPipSuccess(isOsPipSuccess: Boolean) {
        _isOsPipSuccess.value = isOsPipSuccess
    }

    override fun setIsOverlayPip(isOverlayPip: Boolean) {
        _isOverlayPip.value = isOverlayPip
        dataUpdateListeners.forEach { listener ->
            listener.onOverlayPipChanged(isOverlayPip)
        }
    }

    override fun setIsPageSelected(isPageSelected: Boolean) {
        _isPageSelected.value = isPageSelected
        dataUpdateListeners.forEach { miniProfileDataUpdateListener ->
            miniProfileDataUpdateListener.onPageSelectedChanged(isPageSelected)
        }
    }

    override fun setStandbyImageUrl(standbyImageUrl: String?) {
        _standbyImageUrl.value = standbyImageUrl
    }

    override fun setIsToggled(isToggled: Boolean) {
        _isToggled.value = isToggled
        dataUpdateListeners.forEach { miniProfileDataUpdateListener ->
            miniProfileDataUpdateListener.onToggledChanged(isToggled)
        }
    }

    override fun setIsPip(isPip: Boolean) {
        _isPip.value = isPip
    }

    override fun setLoading(isContentLoading: Boolean) {
        // The loading flag is stored unchanged as bottom product visibility: loading true means
        // visible true.
        _isBottomProductVisible.value = isContentLoading
    }

    override fun setExposed(isExposed: Boolean) {
        _isExposed.value = isExposed
    }

    override fun setShortClipProducts(products: List<ShoppingLiveViewerShortClipProductResult>?) {
        _products.value = products
    }

    override fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo) {
        _showSnackBar.value = snackBarInfo
    }

    override fun openWebView(webViewInfo: ShoppingLiveViewerWebViewRequestInfo) {
        _showWebView.value = webViewInfo
    }

    override fun openModalWebView(modalInfo: ModalRequestInfo) {
        _showModalWebView.value = modalInfo
    }

    override fun finishRoot() {
        // Finishing the root is signalled by posting Unit to showLoginDialog.
        _showLoginDialog.value = Unit
    }
}
