package com.naver.prismplayer.player

import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.naver.prismplayer.videoadvertise.AD_MEDIA_URL
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEvent2
import com.naver.prismplayer.videoadvertise.AdRequestListener
import java.io.IOException

/**
 * Plays the ad of a media's [adTagUri] before its content: asks the media's [adLoader] for the ad and has ExoPlayer
 * play it as a pre-roll. The ad's events and errors go to the player's listeners through [notify].
 * One per media, so an ad that was played is not played again when the playback is prepared anew.
 */
internal class AdPlayer(
    val adTagUri: Uri,
    private val adLoader: AdRequestListener,
    private val notify: ((PlayerListener) -> Unit) -> Unit
) : AdsLoader, Player.Listener {
    private var player: Player? = null
    private var eventListener: AdsLoader.EventListener? = null
    private var adPlaybackState = AdPlaybackState.NONE
    private var adStarted = false

    override fun setPlayer(player: Player?) {
        this.player?.removeListener(this)
        this.player = player
        player?.addListener(this)
    }

    override fun release() = setPlayer(null)

    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        this.eventListener = eventListener
        if (adPlaybackState != AdPlaybackState.NONE) return update(AdPlaybackState.fromAdPlaybackState(adsId, adPlaybackState))
        adLoader.requestAds(adTagDataSpec.uri.toString(), object : AdRequestListener.AdDataCallback {
            override fun onAdInfo(adInfo: AdEvent2) {
                val url = adInfo.extras[AD_MEDIA_URL] as? String ?: return onAdError(AdErrorEvent(IOException("no ad media in $adInfo")))
                update(AdPlaybackState(adsId, 0L).withAdCount(0, 1).withAvailableAdUri(0, 0, Uri.parse(url)))
                notify(AdEventAction(AdEvent(AdEvent.AdEventType.LOADED)))
            }

            // without an ad the content plays alone
            override fun onAdError(adErrorEvent: AdErrorEvent) {
                update(AdPlaybackState(adsId))
                notify { it.onAdError(adErrorEvent) }
            }
        })
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        this.eventListener = null
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    /** An ad whose media fails is left out and the content plays. */
    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
        update(adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup))
        notify { it.onAdError(AdErrorEvent(exception)) }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (!isPlaying || adStarted || player?.isPlayingAd != true) return
        adStarted = true
        notify(AdEventAction(AdEvent(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED)))
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason != Player.DISCONTINUITY_REASON_AUTO_TRANSITION || oldPosition.adGroupIndex == -1 || newPosition.adGroupIndex != -1) return
        update(adPlaybackState.withPlayedAd(oldPosition.adGroupIndex, oldPosition.adIndexInAdGroup))
        notify(AdEventAction(AdEvent(AdEvent.AdEventType.COMPLETED)))
        notify(AdEventAction(AdEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED)))
    }

    private fun update(state: AdPlaybackState) {
        adPlaybackState = state
        eventListener?.onAdPlaybackState(state)
    }
}
