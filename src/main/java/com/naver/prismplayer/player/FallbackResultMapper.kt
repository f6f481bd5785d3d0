package com.naver.prismplayer.player

import com.naver.prismplayer.Media2

// Maps any error to the given media.
internal class FallbackResultMapper(private val media2: Media2) : io.reactivex.functions.Function<Throwable, Media2> {
    /**
     * The throwable is never inspected, so every error type yields this one media.
     */
    override fun apply(throwable: Throwable): Media2 {
        return media2
    }
}
