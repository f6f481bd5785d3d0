/*
 * Rewrites a DASH manifest by rebuilding every period. In video and audio adaptation sets it drops
 * mp2t representations and mp4 single-segment representations that have no index URI, and it
 * removes any such set left with no representations. Other track types pass through unchanged. The
 * period id, start time, event streams and asset identifier are carried into the new Period
 * objects.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.naver.prismplayer.utils.MimeTypes

/**
 * video / audio adaptation set 에서 mp2t representation 과 조건에 맞지 않는 mp4 representation 을 숨기는 interceptor
 * - 남는 representation 이 없는 adaptation set 은 제거함
 */
internal class DashMimeTypeInterceptor : Function1<DashManifest, DashManifest> {
    override fun invoke(manifest: DashManifest): DashManifest {
        val periods = 0.until(manifest.periodCount).map {
            val period = manifest.getPeriod(it)
            val adaptationSets = period.adaptationSets.mapNotNull { adaptationSet ->
                if (adaptationSet.type == C.TRACK_TYPE_VIDEO || adaptationSet.type == C.TRACK_TYPE_AUDIO) {
                    adaptationSet.copy(
                            representations = adaptationSet.representations.filter {
                                // Matching uses only the subtype of the container mime type, so
                                // any subtype other than mp2t or mp4 is kept.
                                when (MimeTypes.subtypeOf(it.format.containerMimeType)) {
                                    "mp2t" -> false
                                    "mp4"  -> {
                                        when {
                                            // A single-segment mp4 with no index URI is removed,
                                            // while mp4 representations of any other kind are
                                            // kept.
                                            it is Representation.SingleSegmentRepresentation && it.indexUri == null -> false
                                            else                                     -> true
                                        }
                                    }
                                    else   -> true
                                }
                            }.takeIf {
                                // An empty filtered list makes the lambda return null from
                                // mapNotNull, so the whole adaptation set disappears instead of
                                // staying with zero representations.
                                it.isNotEmpty()
                            } ?: return@mapNotNull null
                    )
                } else {
                    adaptationSet
                }
            }
            Period(
                    period.id,
                    period.startMs,
                    adaptationSets,
                    period.eventStreams,
                    period.assetIdentifier
            )
        }

        return manifest.copy(
                periods = periods
        )
    }
}
