/*
 * Removes every adaptation set whose type equals the configured track type from each period of a
 * DASH manifest. It rebuilds each Period with its other fields unchanged and returns a copy of the
 * manifest that holds the new period list.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Period

/**
 * 지정한 dash track type 의 adaptation set 을 숨기는 interceptor
 */
internal class DashTrackTypeInterceptor(private val exclusiveTrackType: Int) :
        Function1<DashManifest, DashManifest> {
    override fun invoke(manifest: DashManifest): DashManifest {
        val periods = 0.until(manifest.periodCount).map {
            val period = manifest.getPeriod(it)
            // Unlike the mime-type filter, a period can end up with no adaptation sets here if
            // every set matches the excluded type.
            Period(
                    period.id,
                    period.startMs,
                    period.adaptationSets.filter { adaptationSet ->
                        adaptationSet.type != exclusiveTrackType
                    },
                    period.eventStreams,
                    period.assetIdentifier
            )
        }

        return manifest.copy(
                periods = periods
        )
    }
}
