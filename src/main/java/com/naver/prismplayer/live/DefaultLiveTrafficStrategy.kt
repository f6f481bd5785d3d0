/*
 * Applies server traffic signals to a player by changing its peak bitrate cap, and when throttling
 * is required it may also switch the video track.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.peakBitrate
import com.naver.prismplayer.player.videoTrackGroup
import com.naver.prismplayer.utils.isAvailable

class DefaultLiveTrafficStrategy : LiveTrafficStrategy {

    override fun onBackToNormal(player: Player2) {
        player.peakBitrate = -1
    }

    override fun onThrottlingRecommended(player: Player2, maxBitrate: Long) {
        player.peakBitrate = maxBitrate
    }

    override fun onThrottlingRequired(player: Player2, maxBitrate: Long) {
        // A track is switched only while a video track is set, and it is left as is when nothing
        // qualifies. The cap is set either way. For example, with tracks of 500k, 1M and 2M, none
        // of them available, and a 1.5M limit, the 1M track is picked.
        if (player.videoTrack != null) {
            val group = player.videoTrackGroup
            // 우선은 트랙 중에 available인 것을 찾고, 없다면 maxBitrate 이하 중 가장 높은 비트레이트의 트랙
            val found = group?.tracks?.firstOrNull { it.isAvailable() }
                ?: player.videoTrackGroup?.tracks?.filter { it.bitrate <= maxBitrate }?.maxByOrNull { it.bitrate }
            if (found != null) {
                player.videoTrack = found
            }
        }
        player.peakBitrate = maxBitrate
    }

    companion object {
        val DEFAULT = DefaultLiveTrafficStrategy()
    }
}
