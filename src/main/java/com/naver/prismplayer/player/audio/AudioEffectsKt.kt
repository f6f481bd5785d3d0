/*
 * Builds a CompositeAudioEffect from the processor factories, or returns null when the array is
 * null or empty.
 */
package com.naver.prismplayer.player.audio

internal fun create(
    factories: Array<AudioProcessor2.AudioProcessorFactory>?,
    audioEffectParams: Set<AudioEffectParams>? = null
): AudioEffect? {
    return if (factories != null && factories.isNotEmpty()) {
        CompositeAudioEffect(factories, audioEffectParams)
    } else {
        null
    }
}
