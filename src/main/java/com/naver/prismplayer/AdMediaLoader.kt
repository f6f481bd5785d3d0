/*
 * Loads the media inside a SourceWithAds through the wrapped loader, then rewrites the resulting
 * media's timing based on the ad settings. Any other source type gets MediaLoader.notSupported().
 * Only the timing is changed; the rest of the loaded media passes through as is.
 */
package com.naver.prismplayer

import io.reactivex.Single

class AdMediaLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (source !is SourceWithAds) return MediaLoader.notSupported()
        return baseLoader.load(source.source, param).map {
            when {
                // This branch is checked first, so skipping ads drops the timing entirely, even if
                // an ad event is also set.
                source.isAdsSkipped -> it.toBuilder()
                        .timing(null)
                        .build()
                source.adOptions?.adEvent != null -> {
                    val timing = it.timing
                    // Media with no timing, or live timing, is returned unchanged even when an ad
                    // event exists.
                    if (timing == null || timing.isLive) {
                        it
                    } else {
                        // The start and end times are cleared. The start position comes from
                        // adOptions only when hasStartPosition is true, so hasStartPosition false
                        // with startPosition 5000 still yields 0.
                        it.toBuilder()
                                .timing(timing.copy(
                                        startTime = null,
                                        endTime = null,
                                        startPosition = if (source.adOptions?.hasStartPosition == true) source.adOptions?.startPosition
                                                ?: 0 else 0,
                                        adEvent = source.adOptions?.adEvent
                                ))
                                .build()
                    }
                }
                else -> it
            }
        }
    }

}
