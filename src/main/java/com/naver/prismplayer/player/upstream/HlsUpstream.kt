/*
 * Serves HLS playlist bytes for a URI taken from a manifest resource, looking first in its raw
 * streams and then in playlists built from its variant groups. Construction turns each variant
 * group into a packager that pairs a master playlist with media playlists keyed as in the group.
 * loadBytes tries a master URI match before a media playlist URI match.
 */
package com.naver.prismplayer.player.upstream

import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.manifest.hls.HlsMasterPlaylist
import com.naver.prismplayer.manifest.hls.HlsMediaPlaylist

class HlsUpstream(private val manifestResource: ManifestResource) {

    private val hlsPackagers = mutableListOf<HlsPackager>()

    init {
        manifestResource.hlsVariantGroups?.forEach { variantGroup ->
            val master = HlsMasterPlaylist(variantGroup.uri, variantGroup.name, variantGroup.groupId, variantGroup.language)
            val media = variantGroup.playlists.mapValues { HlsMediaPlaylist(it.value) }
            hlsPackagers.add(HlsPackager(master, media))
        }
    }

    /**
     * Matches only packagers that have at least one media playlist, so toBytes never meets a null
     * map here.
     */
    private fun findPackager(packagers: MutableList<HlsPackager>,
                             uri: String) = packagers.find { it.masterPlaylist?.uri == uri && !it.mediaPlaylists.isNullOrEmpty() }

    /**
     * Scans packagers in variant group order and returns the first media playlist stored under the
     * URI.
     */
    private fun findMediaPlaylist(packagers: MutableList<HlsPackager>, uri: String): HlsMediaPlaylist? {
        packagers.forEach {
            it.mediaPlaylists?.let { mediaPlaylists ->
                if (mediaPlaylists[uri] != null) {
                    return mediaPlaylists[uri]
                }
            }
        }
        return null
    }

    fun loadBytes(uri: String): ByteArray? {
        manifestResource.streams?.let { streams ->
            streams[uri]?.let { stream ->
                // mark / reset 이 지원되는 경우에만 사용
                return if (stream.markSupported()) {
                    // Rewinds to the mark so that repeated loads read the same bytes again.
                    stream.reset()
                    stream.readBytes()
                } else {
                    // A stream that exists but cannot be marked gives null, with no fallback to
                    // the packagers.
                    return null
                }
            }
        }
        if (hlsPackagers.isEmpty()) {
            return null
        }

        return findPackager(hlsPackagers, uri)?.toBytes() ?: findMediaPlaylist(hlsPackagers, uri)?.toBytes()
    }

    private data class HlsPackager(val masterPlaylist: HlsMasterPlaylist? = null,
                                   val mediaPlaylists: Map<String, HlsMediaPlaylist>? = null) {

        fun toBytes(): ByteArray? {
            // Renders the master playlist together with every media playlist of its group.
            return masterPlaylist?.toBytes(mediaPlaylists!!.values.toList())
        }
    }
}
