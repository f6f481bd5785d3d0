/*
 * Strips denied player features from a playback media's feature set.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.PlayerFeature

internal fun PlaybackMedia.denylist(deniedFeatures: Collection<PlayerFeature>?): PlaybackMedia {
    // Null means nothing is denied, so the same instance is returned.
    if (deniedFeatures == null) {
        return this
    }
    return copyWith(features = features.filterNot { it in deniedFeatures }.toSet())
}
