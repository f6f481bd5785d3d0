// Stand-in for the GPOP (global point of presence) service (not reachable here): it names no PoP and serves no options, so URIs and playback params stay as given.
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.player.PlaybackParams

object Gpop {
    fun addPop(uri: Uri) = uri

    fun updatePlaybackParams(params: PlaybackParams, isWifi: Boolean, serviceId: Int, title: String) = params
}
