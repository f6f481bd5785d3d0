/*
 * Builds playback params from the base factory and applies Gpop settings from the Wi-Fi state,
 * service id and media title. It then picks a Dolby Vision decoder selector for Dolby Vision
 * media.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.player.DecoderSelector
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.utils.NetworkUtils

/**
 * ### The Gpop player factory
 * gpop system 에 관계된 설정을 포함한 PlayerFactory 구현체
 */
class GpopPlayerFactory : PlayerFactory() {

    override fun createPlayer(media: Media2): PlaybackParams {
        val params = super.createPlayer(media)
        // A missing title is sent as an empty string.
        Gpop.updatePlaybackParams(params,
                NetworkUtils.isWifiConnected(Player2.builder.application),
                Player2.builder.serviceId,
                media.metadata.title ?: ""
        )
        if (media.dimension.hdrType == HdrType.DOLBY_VISION) {
            params.decoderSelector = DecoderSelector.dolbyVision()
        }
        return params
    }
}
