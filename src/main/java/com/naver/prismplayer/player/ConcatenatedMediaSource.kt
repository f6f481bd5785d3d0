/*
 * Delegates PlaybackMedia to baseSource and also carries concatenatedSources.
 */
package com.naver.prismplayer.player

class ConcatenatedMediaSource internal constructor(
    private val baseSource: PlaybackMedia,
    val concatenatedSources: List<PlaybackMedia> = emptyList()
) : PlaybackMedia by baseSource {

    /**
     * Element 0 becomes the base, so an empty list throws.
     */
    internal constructor(concatenatedSources: List<PlaybackMedia>) : this(
        concatenatedSources[0],
        concatenatedSources
    )
}
