package com.naver.prismplayer

import com.naver.prismplayer.manifest.hls.HlsVariantGroup
import java.io.InputStream

/** Manifests served from memory instead of the network: HLS variant groups or whole streams by key. */
data class ManifestResource(
    val hlsVariants: List<HlsVariantGroup>? = null,
    val streams: Map<String, InputStream>? = null
) {
    val hlsVariantGroups get() = hlsVariants
}
