package com.naver.prismplayer.ui

import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.ThumbnailSprite
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.ui.listener.ListenerSet
import com.naver.prismplayer.ui.listener.PlayerListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.utils.Cancelable
import java.lang.ref.WeakReference

/** Live state and cover of the media a player view shows. */
class LiveStatusModel(val liveStatus: LiveStatus? = null, val coverImageUrl: Uri? = null)

/** The next content offered at the end. */
class ContentDialogItem(val thumbnailUri: Uri?) {
    companion object {
        /** A sprite with no sheets: no thumbnails. */
        val defaultSprite = ThumbnailSprite(emptyList(), 0, 0, 0, 1, 1, 1000L)
    }
}

/** State and events a [PrismPlayerView] hands to its [UiComponent]s. */
class UiContext(val player: Player2?) {
    private val subscriptions = mutableListOf<Cancelable>()

    fun player() = player

    val listeners = ListenerSet()
    val listenerSet get() = listeners
    val eventListener get() = listeners
    val eventDispatcher get() = listeners
    fun listeners() = listeners

    val playerState = value(player?.state ?: Player2.PlayerState.IDLE)
    val streamType = value(SeekBarTheme.CONTENT)
    val seekBarTheme get() = streamType
    val contentState get() = streamType
    val endAction = value(FinishBehavior.REPLAY_VIEW)
    fun finishBehavior() = endAction
    val replayRequested = value(false)
    val nextVideoRequested = value(false)
    val repeatMode = value(RepeatMode.NONE)
    val popupMode = value(false)
    val isPopupMode get() = popupMode
    val isFakeOnAir = value(false)
    val isLive = value(player?.isLive == true)
    /** Whether the media can be sought: VOD, or a live with a time-machine window. */
    val isSeekable = value(false)
    /** True until the media of the player is known. */
    val isInitSettings = value(false)
    val title = value("")
    val progress = value(0f)

    /** Whether the player shows the live edge (anything not live counts as real time). */
    fun isRealTime() = player == null || !player.isLive || !isSeekable.value || player.liveDuration - player.position < REAL_TIME_TOLERANCE_MS
    val scaleBias = value(0f)
    var isAnimationEnabled = true
    /** How long the overlay fades; none when not animated. */
    var animationDuration = 0L
    val isOverlayVisible = value(false)
    val overlayVisible get() = isOverlayVisible
    fun isOverlayVisibleObservable() = isOverlayVisible
    fun hasDuration() = animationDuration > 0
    fun getDuration() = animationDuration
    fun hasTimeout() = hasDuration()
    fun timeoutMs() = animationDuration
    val uiState = value(Unit)
    val isVideoRequested = value(false)
    val isShowRelatedList = value(false)
    val isZooming = value(false)
    val isTapDisabled = value(false)

    val uri = value(Uri.EMPTY)
    val liveStatus = value(LiveStatusModel())
    val liveStatusModel get() = liveStatus
    val flag = value(false)
    val videoSize = value(0 to 0)
    /** Height of the player view. */
    val height = value(0)
    fun heightObservable() = height
    val castEvent = value<CastEvent?>(null)
    val barVisible = value<Boolean?>(null)
    val adBreakNoticeVisible = value<Boolean?>(null)
    val contentItem = value(ContentDialogItem(null))
    val coverDrawable = value(WeakReference<Drawable?>(null))
    val volume = value(player?.volume() ?: 1f)
    val replyState = value(ReplyState())
    /** Seek preview sheets, one per item of the media (or one for the whole media). */
    val thumbnailSprites = value(emptyList<ThumbnailSprite>())
    val liveThumbnails = value(emptyList<LiveThumbnail>())
    /** Id of the multiview track shown. */
    val trackId = value("")
    /** Height the bottom controls take. */
    val bottomOffset = value(0)
    val controllerVisible get() = isOverlayVisible
    fun visibleObservable() = isOverlayVisible
    val overlayVisibility get() = isOverlayVisible
    val overlayHidden = value(false)
    /** Size of the video as laid out in the player view. */
    val renderViewSize = value(0 to 0)
    fun animationDuration() = animationDuration
    @JvmName("animationEnabled") fun isAnimationEnabled() = isAnimationEnabled
    val isShowAdBreakNotice = value(false).also { notice -> adBreakNoticeVisible.subscribe { notice.value = it == true } }
    val isDoubleTapDisabled = value(false)
    /** Whether the video can be pinch-zoomed. */
    val isZoomable = value(false)
    val isAdShowing = value(false).also { ad -> streamType.subscribe { ad.value = it == SeekBarTheme.AD } }
    val isReplayShowing = value(false)
    val uiEventListeners = mutableListOf<UiEventListener>()
    fun uiEventListeners() = uiEventListeners

    fun updateOverlayAnimation(animate: Boolean) {
        animationDuration = if (animate) 300L else 0L
    }

    fun notifyListeners(block: PlayerListener.(PlayerListener) -> Unit) = listeners.forEach { it.block(it) }
    fun dispatchUiEvent(block: (PlayerListener) -> Unit) = listeners.forEach(block)
    fun dispatch(block: PlayerListener.(PlayerListener) -> Unit) = notifyListeners(block)

    companion object {
        const val REAL_TIME_TOLERANCE_MS = 10_000L
    }

    private fun <T> value(initial: T) = ObservableValue(initial).also { it.subscriptionObserver = { c -> subscriptions += c } }

    /** Drops what the components subscribed. */
    internal fun release() {
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()
    }
}

enum class RepeatMode { NONE, ONE, ALL }

/** Whether the reply (next video / replay) button is on. */
class ReplyState(private val enabled: Boolean = false) {
    fun isEnabled() = enabled
}
