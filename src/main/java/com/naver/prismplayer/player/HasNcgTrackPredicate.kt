package com.naver.prismplayer.player

import com.naver.prismplayer.DrmType
import com.naver.prismplayer.MediaStream

// True when any of the stream's adaptations is protected with NCG DRM.
internal object HasNcgTrackPredicate : (MediaStream) -> Boolean {
    /**
     * Null variantAdaptations gives false, and so does an empty list.
     */
    override fun invoke(stream: MediaStream) =
        stream.variantAdaptations?.any { it.drmType == DrmType.NCG } ?: false
}
