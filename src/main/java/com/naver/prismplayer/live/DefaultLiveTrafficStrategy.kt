package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.getVideoTrackGroup
import com.naver.prismplayer.player.setPeakBitrate

class DefaultLiveTrafficStrategy : LiveTrafficStrategy {

    override fun onBackToNormal(player: Player2) {
        player.setPeakBitrate(-1)
    }

    override fun onThrottlingRecommended(player: Player2, maxBitrate: Long) {
        player.setPeakBitrate(maxBitrate)
    }

    override fun onThrottlingRequired(player: Player2, maxBitrate: Long) {
        // Tracks switch only while a track is selected, but the peak cap below is applied either
        // way.
        if (player.currentTrack?.isEmpty() == false) {
            val group = player.getVideoTrackGroup()
            // 우선은 트랙 중에 available인 것을 찾고, 없다면 maxBitrate 이하 중 가장 높은 비트레이트의 트랙
            val found = group?.tracks?.firstOrNull { it.isAvailable() }
                ?: player.getVideoTrackGroup()?.tracks?.filter { it.bitrate <= maxBitrate }?.maxByOrNull { it.bitrate }
            if (found != null) {
                player.setVideoTrack(found)
            }
        }
        player.setPeakBitrate(maxBitrate)
    }

    companion object {
        val DEFAULT = DefaultLiveTrafficStrategy()
    }
}
