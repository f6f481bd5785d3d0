package com.naver.prismplayer

import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.DefaultAnalytics
import com.naver.prismplayer.analytics.audio.AudioAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayTimeAnalytics
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.analytics.trackings.TrackingAnalytics
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.createDefaultLiveProvider
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.utils.isJapanRegion

/**
 * [com.naver.prismplayer.player.Player2]를 만들기 위해 필요한 환경설정 Factory.
 *
 * 기본 설정 값을 만들어 사용하거나, 설정 값을 해당 클래스에서 만들어서 사용할 수 있다.
 */
open class PlayerComponentFactory : PlayerSetupListener() {

    /**
     * Media in the Japan region gets no QoE listener.
     */
    protected open fun createQoeAnalytics(media: Media2): AnalyticsListener2? =
        if (media.isJapanRegion()) {
            null
        } else {
            QoeAnalytics(
                context = getContext()
            )
        }

    /**
     * Never null here, but overrides may return null to drop tracking.
     */
    protected open fun createTrackingAnalytics(media: Media2): AnalyticsListener2? {
        return TrackingAnalytics()
    }

    /**
     * Listeners are added in a fixed order: QoE, play count, play time, tracking, audio, then
     * DefaultAnalytics. A factory method that returns null just leaves its listener out.
     */
    override fun createAnalyticsListeners(media: Media2): List<AnalyticsListener2> {
        val listeners = mutableListOf<AnalyticsListener2>()

        createQoeAnalytics(media)?.apply {
            listeners.add(this)
        }

        createPlayCountAnalytics(media)?.apply {
            listeners.add(this)
        }

        createPlayTimeAnalytics(media)?.apply {
            listeners.add(this)
        }

        createTrackingAnalytics(media)?.apply {
            listeners.add(this)
        }

        createAudioAnalytics(media)?.apply {
            listeners.add(this)
        }

        // Added unconditionally, so the returned list is never empty.
        listeners.add(DefaultAnalytics())

        return listeners
    }

    override fun createLiveProvider(media: Media2): LiveProvider? {
        return createDefaultLiveProvider(media)
    }

    override fun createPlaybackSession(media: Media2): PlaybackParams? = GpopPlayerFactory().createPlayer(media)

    protected open fun createAudioAnalytics(media: Media2): AnalyticsListener2? {
        // Local media gets no audio listener.
        if (media.isLocal()) {
            return null
        }

        return AudioAnalytics(
            context = getContext(),
            sid = Player2.config().serviceId()
        )
    }

    protected open fun createPlayCountAnalytics(media: Media2): AnalyticsListener2? {
        // Local media, or media whose meta disables pcpt, gets no play-count listener.
        if (media.isLocal() || media.metadata().isPcptDisabled()) {
            return null
        }

        return PlayCountAnalytics(
            context = getContext(),
            endpoint = Player2.environment().endpoint()
        )
    }

    protected open fun createPlayTimeAnalytics(media: Media2): AnalyticsListener2? {
        // Unlike play count, play time is also skipped for the Japan region.
        if (media.isLocal() || media.metadata().isPcptDisabled() || media.isJapanRegion()) {
            return null
        }

        return PlayTimeAnalytics(
            context = getContext(),
            endpoint = Player2.environment().endpoint()
        )
    }
}
