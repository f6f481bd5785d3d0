package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist

internal class HlsMasterPlaylistInterceptor : (HlsMasterPlaylist) -> HlsMasterPlaylist {
    /**
     * Forces hasIndependentSegments to true on every master playlist passed in.
     */
    override fun invoke(masterPlaylist: HlsMasterPlaylist) = masterPlaylist.copyPlaylist(hasIndependentSegments = true)
}
