package com.naver.prismplayer.live

import com.naver.prismplayer.api.live.liveStatusOf
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.getLongOrNull
import com.naver.prismplayer.utils.getStringOrNull
import org.json.JSONObject

/**
 * A missing status becomes "", and a missing trafficThrottling becomes -1. Any exception,
 * including from the update itself, is swallowed.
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
    // The status goes only to a bound liveProvider. Traffic params are applied even when there is
    // none.
    liveProvider?.run {
        updateLiveStatus(this, MutableLiveProvider.Param(liveStatus))
    }
    setLiveTrafficParams(this, playableStatus, maxBitrate, strategy)
}
