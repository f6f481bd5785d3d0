package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.UriUtils

private const val LIVE_TRAFFIC_PARAMS = "live.LiveTrafficParams"


/**
 * 라이브 트래픽에 관련된 파라미터를 플레이어에 설정하고 변경 시, 반응할 수 있도록 한다.
 *
 * @param playableStatus [String?] 영상 재생 가능성, UNPLAYABLE/FORCE_LOW_RESOLUTION/PLAYABLE_LOW_RESOLUTION 등
 * @param maxBitrate [Long] 최대 bitrate, throttling 대응 시 필요
 * @param strategy [LiveTrafficStrategy] 트래픽 변경 시 대응 전략
 */
fun Player2.setLiveTrafficParams(
        playableStatus: String?,
        maxBitrate: Long,
        strategy: LiveTrafficStrategy = DefaultLiveTrafficStrategy.DEFAULT,
) {
    if (!isLive) return
    val liveId = media?.mediaMeta?.id ?: ""
    val incomeParams = LiveTrafficParams(liveId, playableStatus, maxBitrate)
    val lastParams = extras[LIVE_TRAFFIC_PARAMS] as? LiveTrafficParams
    // Params equal to the last stored ones return early, so strategies are notified only on
    // change.
    if (lastParams == incomeParams) return
    extras[LIVE_TRAFFIC_PARAMS] = incomeParams

    // A null status matches no branch, but the new params are still stored.
    when (playableStatus?.let { UriUtils.normalize(it) }) {
        "PLAYABLE" -> {
            // Fires only when earlier params existed with a non-PLAYABLE status; a first PLAYABLE
            // call does nothing.
            lastParams?.takeIf { it.playableStatus?.let { s -> UriUtils.normalize(s) } != "PLAYABLE" }?.run {
                strategy.onBackToNormal(this@setLiveTrafficParams)
            }
        }
        "PLAYABLE_LOW_RESOLUTION" -> {
            // A zero or negative maxBitrate skips throttling.
            incomeParams.takeIf { it.maxBitrate > 0 }?.run {
                strategy.onThrottlingRecommended(this@setLiveTrafficParams, maxBitrate)
            }
        }
        "UNPLAYABLE" -> {
            // do nothing
        }
        "FORCE_LOW_RESOLUTION" -> {
            incomeParams.takeIf { it.maxBitrate > 0 }?.run {
                strategy.onThrottlingRequired(this@setLiveTrafficParams, maxBitrate)
            }
        }
    }
}

/** The live traffic params last applied to a player. */
internal data class LiveTrafficParams(val liveId: String, val playableStatus: String?, val maxBitrate: Long)

/** How a player answers the live server's traffic control. */
interface LiveTrafficStrategy {
    fun onBackToNormal(player: Player2)
    fun onThrottlingRecommended(player: Player2, maxBitrate: Long)
    fun onThrottlingRequired(player: Player2, maxBitrate: Long)
}
