/*
 * Wraps an analytics listener so that events for a clipped media item carry clip-relative figures.
 * Once a clipping loads, an interceptor rewrites each snippet with the clip's duration, and seek
 * positions get the clip start added unless the snippet is ended. The interceptor field is the
 * only shared state. Timeline changes and resets remove the interceptor, so a new clipping must
 * load before snippets are rewritten again.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaClip

internal class ClipAnalytics(
    baseAnalytics: AnalyticsListener2,
    private val clip: MediaClip
) : InterceptingAnalytics(baseAnalytics) {
    /**
     * Holds the exact lambda so it can be removed again; null while no clipping is active.
     */
    private var interceptor: ((EventSnippet2) -> EventSnippet2)? = null

    private fun offsetPositionForClip(
        position: Long,
        eventSnippet: EventSnippet2
    ): Long {
        // Ended snippets keep their position as is. Otherwise the clip's start is added.
        return if (!eventSnippet.isEnded) {
            // Example: with a clip starting at 5000 and a seek target of 1200, 6200 is forwarded.
            position + clip.start
        } else {
            position
        }
    }

    private fun clearInterceptor() {
        interceptor?.let {
            removeInterceptors(it)
        }
        interceptor = null
    }

    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet2,
        newEventSnippet: EventSnippet2
    ) {
        clearInterceptor()
        super.onTimelineChanged(oldEventSnippet, newEventSnippet)
    }

    override fun onClippingLoaded(
        eventSnippet: EventSnippet2,
        realDurationMs: Long
    ) {
        // Kept in a field so that this same lambda instance can later be passed to
        // removeInterceptors; a clipping loaded again replaces it rather than applying the clip twice.
        clearInterceptor()
        val clipInterceptor: (EventSnippet2) -> EventSnippet2 = { applyClip(it, clip, realDurationMs) }
        interceptor = clipInterceptor
        addInterceptors(clipInterceptor)
        super.onClippingLoaded(eventSnippet, realDurationMs)
    }

    override fun onReset(eventSnippet: EventSnippet2) {
        // The reset is forwarded first and the interceptor removed afterwards, the reverse of the
        // order in onTimelineChanged.
        super.onReset(eventSnippet)
        clearInterceptor()
    }

    override fun onSeekStarted(
        eventSnippet: EventSnippet2,
        targetPosition: Long
    ) {
        super.onSeekStarted(eventSnippet, offsetPositionForClip(targetPosition, eventSnippet))
    }

    override fun onSeekFinished(
        eventSnippet: EventSnippet2,
        position: Long
    ) {
        super.onSeekFinished(eventSnippet, offsetPositionForClip(position, eventSnippet))
    }

    override fun onSeekStarted(
        eventSnippet: EventSnippet2,
        targetPosition: Long,
        currentPosition: Long
    ) {
        super.onSeekStarted(
            eventSnippet,
            offsetPositionForClip(targetPosition, eventSnippet),
            offsetPositionForClip(currentPosition, eventSnippet)
        )
    }
}
