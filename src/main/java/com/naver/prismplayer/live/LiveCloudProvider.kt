/*
 * Turns live status answers into player and provider updates. The text form parses a JSON answer
 * and hands its status, playable status and throttle limit to the typed form. The typed form
 * routes the status through the player's live provider and the rest to the traffic strategy.
 * LiveCloudProvider fetches these answers on a timer.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media2
import com.naver.prismplayer.api.live.liveStatusOf
import com.naver.prismplayer.utils.encrypt
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.concurrent.TimeUnit
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.getLongOrNull
import com.naver.prismplayer.utils.getStringOrNull
import org.json.JSONObject

/**
 * A missing status reaches liveStatusOf as an empty string, and a missing trafficThrottling
 * becomes -1. Any parse or update failure is swallowed.
 */
fun Player2.updateLiveStatus(
    text: String,
    strategy: LiveTrafficStrategy = DefaultLiveTrafficStrategy.DEFAULT
) {
    try {
        val json = JSONObject(text)
        val liveStatus = liveStatusOf(json.getStringOrNull("status") ?: "")
        val playableStatus = json.getStringOrNull("playableStatus")
        val trafficThrottling = json.getLongOrNull("trafficThrottling")
        updateLiveStatus(
            liveStatus,
            playableStatus,
            trafficThrottling ?: -1L,
            strategy
        )
    } catch (t: Throwable) {
        // malformed status text is ignored
    }
}

fun Player2.updateLiveStatus(
    liveStatus: LiveStatus?,
    playableStatus: String?,
    maxBitrate: Long,
    strategy: LiveTrafficStrategy = DefaultLiveTrafficStrategy.DEFAULT
) {
    // The status step is skipped when the player has no live provider, but the traffic parameters
    // are still applied.
    liveProvider?.run {
        updateLiveStatus(MutableLiveProvider.Param(liveStatus))
    }
    setLiveTrafficParams(playableStatus, maxBitrate, strategy)
}

/**
 * Polls the media's live-cloud polling-status API while started and not paused. Each answer goes to the bound player
 * ([updateLiveStatus], which sends the status back here), or is published here when no player is bound.
 */
class LiveCloudProvider(private val intervalMs: Long = LiveProvider.API_POLLING_TIMEOUT_MILLIS.toLong()) : BaseLiveProvider() {
    private var api: com.naver.prismplayer.ApiEnvironment.ApiCall? = null
    private var player: Player2? = null
    private var polling: Disposable? = null

    override fun onStart(media: Media2) {
        api = media.apiEnvironment?.pollingStatus
    }

    override fun onResume() {
        val call = api ?: return
        // Each tick does a blocking fetch on the io scheduler, and the first tick runs at once.
        // Failures are wrapped in a Result, so a bad request publishes an error without ending the
        // timer. Results are handled on the main thread.
        polling = Observable.interval(0, intervalMs, TimeUnit.MILLISECONDS, Schedulers.io())
            .map { runCatching { URL(call.uri.encrypt(call.hmac).toString()).readText() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.onFailure { publishError(it) }.onSuccess { text ->
                    player?.updateLiveStatus(text) ?: runCatching { liveStatusOf(JSONObject(text).optString("status")) }.getOrNull()?.let { publish(it) }
                }
            }
    }

    override fun onPause() {
        polling?.dispose()
    }

    override fun update() = publish()

    override fun command(action: String, argument: Any?) {
        when (action) {
            // Keeps the player and stores this provider on it under the action key. An argument
            // that is not a player sets the bound player back to null.
            LiveProvider.ACTION_BIND_PLAYER -> player = (argument as? Player2)?.also { it.putExtra(action, this) }
            // Publishes only when the param carries a status, and passes its extra along.
            MutableLiveProvider.ACTION_UPDATE_LIVE_STATUS -> (argument as? MutableLiveProvider.Param)?.let { p -> p.liveStatus?.let { publish(it, p.extra) } }
        }
    }
}
