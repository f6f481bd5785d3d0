package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.analytics.AnalyticsProperties

/** Callbacks of one [load]: set up the player and its playback params, then hear its focus, load and unload. */
class LoadScope internal constructor() {
    internal var init: ((Player2, MediaSource) -> Unit)? = null
    internal var params: ((Player2, PlaybackParams) -> Unit)? = null
    internal var focusChanged: ((Player2, Int, Int) -> Unit)? = null
    internal var loaded: ((Player2, Media) -> Unit)? = null
    internal var unloaded: ((Player2, Media) -> Unit)? = null

    fun onInit(block: (Player2, MediaSource) -> Unit) { init = block }
    fun onPlaybackParams(block: (Player2, PlaybackParams) -> Unit) { params = block }
    fun onFocusChanged(block: (player: Player2, priority: Int, previousPriority: Int) -> Unit) { focusChanged = block }
    fun onLoaded(block: (Player2, Media) -> Unit) { loaded = block }
    fun onUnloaded(block: (Player2, Media) -> Unit) { unloaded = block }
}

/**
 * Loads [source] with the callbacks of [block]: init first, then fresh playback params to adjust, then
 * loaded with the media; the next load, a stop or a release gives unloaded with that media. Priority
 * changes are heard while this player holds the focus.
 */
fun Player2.load(source: MediaSource, block: LoadScope.() -> Unit) {
    val scope = LoadScope().apply(block)
    val player = this
    scope.init?.invoke(player, source)
    playbackParams = PlaybackParams().also { scope.params?.invoke(player, it) }
    load(source)
    val observer = object : PlayerFocus.PriorityObserver {
        override fun onPriorityChanged(priority: Int, previousPriority: Int) {
            if (PlayerFocus.focused?.player === player) scope.focusChanged?.invoke(player, priority, previousPriority)
        }
    }
    PlayerFocus.addObserver(observer)
    addEventListener(object : PlayerListener {
        private var media: Media? = null

        override fun onLoaded() {
            media = player.media?.also { scope.loaded?.invoke(player, it) }
        }

        override fun onStateChanged(state: Player2.PlayerState) {
            if (state != Player2.PlayerState.IDLE) return
            player.removeEventListener(this)
            PlayerFocus2.removeGlobalFocusObserver(observer)
            media?.let { scope.unloaded?.invoke(player, it) }
        }
    })
}

/** Sets the surface the video is drawn on; null takes it off. */
fun Player2.setSurface(surface: Surface?) {
    (this as? DefaultPlayer)?.engine?.surface = surface
}

/** The surface the video is drawn on. */
val Player2.surface: Surface? get() = (this as? DefaultPlayer)?.engine?.surface

fun Player2.setAudioFocusHandler(handler: AudioFocusHandler?) {
    audioFocusHandler = handler
}

val Player2.analytics: AnalyticsProperties get() = analyticsProperties

val Player2.videoWidth: Int? get() = getVideoWidth()
val Player2.videoHeight: Int? get() = getVideoHeight()
