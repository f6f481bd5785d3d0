// Stand-in for the GPOP player-option service (not reachable here): it serves no options, so playback params stay as the factory made them.
package com.naver.prismplayer.api

import com.naver.prismplayer.player.PlaybackParams

object Gpop {
    fun updatePlaybackParams(params: PlaybackParams, isWifi: Boolean, serviceId: Int, title: String) = params
}
