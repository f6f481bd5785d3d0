/*
 * Configures a Player2 for a media item and later undoes that setup: setupMedia registers
 * analytics listeners, a cache event listener and error interceptors, and fills in playback
 * params, ad media, live provider, audio focus handler and audio options wherever the player has
 * none yet. Each registration goes through the Player2 extension helpers at the bottom, which
 * record it in one of four lists. release walks those lists to unregister exactly what was
 * recorded. Subclasses change the setup by overriding the open create* factories, most of which
 * return null or an empty list here.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.analytics.AdAnalytics
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.AnalyticsListenerList
import com.naver.prismplayer.analytics.ClipAnalytics
import com.naver.prismplayer.analytics.ConcatenatedAnalyticsListener
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.player.AudioFocusHandler
import com.naver.prismplayer.player.CacheStore
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.DefaultAudioFocusHandler
import com.naver.prismplayer.player.LoadInterceptor
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener as PlayerListenerX
import com.naver.prismplayer.player.PlaylistRefreshRetryPolicy
import com.naver.prismplayer.player.RetryInterceptor
import com.naver.prismplayer.player.RetryPolicy
import com.naver.prismplayer.player.audio.AudioProcessor2.AudioProcessorFactory
import com.naver.prismplayer.videoadvertise.AdMedia
import com.naver.prismplayer.videoadvertise.CombinedAdMedia

open class PlayerSetupListener : PlayerListener {
    /**
     * Resolved on the first getContext call, unlike defaultLoader, which is read from
     * Player2.config when the object is constructed.
     */
    private val appContext: Context by lazy {
        Player2.config.let {
            it.context
        }
    }

    private val defaultLoader = Player2.config.loader

    /**
     * Subclasses override this with false to skip registering the cache event listener.
     */
    protected open val cacheControl = true

    /**
     * These four lists hold only what the add* helpers registered, so release can unregister those
     * items and nothing else.
     */
    private val eventListeners = mutableListOf<PlayerListenerX>()
    private val analyticsListeners = mutableListOf<AnalyticsListener2>()
    private val errorInterceptors = mutableListOf<RetryPolicy>()
    private val dataInterceptors = mutableListOf<DataInterceptor>()

    override fun setupMedia(player: Player2, media: Media2) {
        // Analytics 리스너 등록
        val adaptiveClipMedias = media.getConcatenatedMedias()
        // A null or empty concatenated list means the media is handled as a single item.
        if (adaptiveClipMedias.isNullOrEmpty()) {
            val listeners = createAnalyticsListeners(media)
            val clip = media.getClip()
            if (clip != null) {
                // Only the ClipAnalytics wrapper is recorded, so release unregisters the wrapper,
                // not the inner listeners.
                player.addAnalyticsListener(ClipAnalytics(AnalyticsListenerList(listeners), clip))
            } else {
                player.addAnalyticsListeners(listeners)
            }
        } else {
            // The lambda builds listeners from the media it is given, which shadows the outer
            // media parameter.
            player.addAnalyticsListener(ConcatenatedAnalyticsListener(getContext(), media) { _, media ->
                AnalyticsListenerList(createAnalyticsListeners(media))
            })
        }

        // Values the player already holds are kept, so calling setupMedia again leaves them in
        // place. Listeners and interceptors are added on every call, though.
        if (player.playbackParams == null) {
            player.playbackParams = (
                createPlaybackSession(media)
            )
        }
        if (player.adMedia == null) {
            player.adMedia = (
                createAdMedia(media)?.also {
                    // AdAnalytics is registered only when ad media was unset and the factory
                    // returned a value.
                    player.addAnalyticsListener(AdAnalytics(it))
                }
            )
        }
        if (player.liveProvider == null) {
            player.liveProvider = (
                createLiveProvider(media)
            )
        }
        if (player.audioFocusHandler == null) {
            player.audioFocusHandler = (
                createPlaybackOptions(media)
            )
        }
        if (cacheControl) {
            // 캐시 처리를 위한 이벤트 리스너 추가
            // 캐시 관련 정리 작업이 필요하면 리스너를 추가할 것.
            player.addEventListener(CacheStore.Listener())
        }
        // 에러처리 설정
        createInterceptors(media).forEach { player.addErrorInterceptor(it) }
        // audio options
        if (player.audioOptions == null) {
            player.audioOptions = (
                createAudioOptions(media)
            )
        }
    }

    /**
     * Player settings assigned in setupMedia, such as adMedia or audioOptions, stay on the player.
     * Only the listener and interceptor lists are emptied.
     */
    override fun release(player: Player2) {
        // remove listener.
        eventListeners.forEach {
            player.unregisterEventListener(it)
        }
        eventListeners.clear()
        analyticsListeners.forEach {
            player.unregisterAnalyticsListener(it)
        }
        analyticsListeners.clear()
        // remove interceptor.
        errorInterceptors.forEach {
            player.unregisterErrorInterceptor(it)
        }
        errorInterceptors.clear()
        dataInterceptors.forEach {
            player.unregisterDataInterceptor(it)
        }
        dataInterceptors.clear()
        // setup listener를 통해 추가된 항목은 삭제한다. 그 외의 옵션들은 삭제하지 않는다.
    }

    override fun getLoader(player: Player2, source: MediaSource): MediaLoader? = defaultLoader

    protected open fun createPlaybackSession(media: Media2): PlaybackParams? =
        PlayerFactory.createPlayerWith(
            getContext(),
            media
        )

    /* 여기 구현된 메소드를 오버라이드해서 원하는 항목을 구현하시면 됩니다. */
    protected open fun createAdMedia(media: Media2): AdMedia? {
        // For example, if primary is non-null, secondary is null and primary has flag 256, both
        // slots of the combined media get primary. Without that flag, the secondary slot stays
        // null.
        val primary = createPrimaryAdMedia(media)
        val secondary = createSecondaryAdMedia(media)
        if (primary == null && secondary == null) {
            return null
        }
        return CombinedAdMedia(
            primaryAd = primary,
            secondaryAd = secondary ?: primary?.takeIf {
                it.hasFlag(256)
            }
        )
    }

    protected open fun createPrimaryAdMedia(media: Media2): AdMedia? = null

    protected open fun createSecondaryAdMedia(media: Media2): AdMedia? = null

    protected open fun createAnalyticsListeners(media: Media2): List<AnalyticsListener2> =
        emptyList()

    protected open fun createLiveProvider(media: Media2): LiveProvider? = null

    protected open fun createPlaybackOptions(media: Media2): AudioFocusHandler? =
        DefaultAudioFocusHandler()

    /**
     * Returns null when no processor factory is available. The player's audioOptions then stay
     * null, so the next setupMedia call tries again.
     */
    protected open fun createAudioOptions(media: Media2) =
        ExtensionLoader.createGaudioProcessorFactory()?.let {
            arrayOf<AudioProcessorFactory>(it)
        }

    /**
     * Live media gets three retry policies, with the RetryInterceptor using delay 1000 and
     * baseRetryDelay 15000. Non-live media gets none.
     */
    protected open fun createInterceptors(media: Media2): List<RetryPolicy> {
        return if (media.isLive()) {
            listOf(
                LoadInterceptor(),
                PlaylistRefreshRetryPolicy(),
                RetryInterceptor(
                    delay = 1000,
                    baseRetryDelay = 1000 * 15
                )
            )
        } else {
            emptyList()
        }
    }

    /**
     * Recording the listener before registering it lets release undo it. This helper is protected,
     * so subclasses can add listeners that are cleaned up the same way.
     */
    protected fun Player2.addAnalyticsListener(analyticsListener: AnalyticsListener2) {
        analyticsListeners.add(analyticsListener)
        registerAnalyticsListener(analyticsListener)
    }

    /**
     * Each listener is recorded on its own, so release unregisters each one individually.
     */
    private fun Player2.addAnalyticsListeners(analyticsListeners: List<AnalyticsListener2>) {
        analyticsListeners.forEach {
            addAnalyticsListener(it)
        }
    }

    protected fun Player2.addDataInterceptor(dataInterceptor: DataInterceptor) {
        dataInterceptors.add(dataInterceptor)
        registerDataInterceptor(dataInterceptor)
    }

    protected fun Player2.addErrorInterceptor(errorInterceptor: RetryPolicy) {
        errorInterceptors.add(errorInterceptor)
        registerErrorInterceptor(errorInterceptor)
    }

    protected fun Player2.addEventListener(eventListener: PlayerListenerX) {
        eventListeners.add(eventListener)
        registerEventListener(eventListener)
    }

    protected fun getContext() = appContext
}
