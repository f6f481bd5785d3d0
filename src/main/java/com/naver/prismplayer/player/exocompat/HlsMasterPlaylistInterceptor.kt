/*
 * Maps each parsed HLS multivariant playlist to a copy made by copyPlaylist with
 * hasIndependentSegments forced to true.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist

internal class HlsMasterPlaylistInterceptor : (HlsMultivariantPlaylist) -> HlsMultivariantPlaylist {
    override fun invoke(masterPlaylist: HlsMultivariantPlaylist) = masterPlaylist.copyPlaylist(hasIndependentSegments = true)
}
