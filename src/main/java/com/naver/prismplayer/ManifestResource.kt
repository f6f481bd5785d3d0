package com.naver.prismplayer

import java.io.InputStream

/** Manifests served from memory instead of the network: HLS variant groups or whole streams by key. */
data class ManifestResource(
    val hlsVariantGroups: List<HlsVariantGroup>? = null,
    val streams: Map<String, InputStream>? = null,
    val hlsVariants: List<com.naver.prismplayer.manifest.hls.HlsVariantGroup>? = null
) {
    data class HlsVariantGroup(
        val uri: String,
        val name: String?,
        val groupId: String?,
        val language: String?,
        val playlists: Map<String, String?>
    )
}
