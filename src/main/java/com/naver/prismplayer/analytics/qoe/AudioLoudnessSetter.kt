/*
 * Copies two float loudness readings onto an event, truncating each toward zero, so -23.7 becomes
 * -23.
 */
package com.naver.prismplayer.analytics.qoe

internal class AudioLoudnessSetter(private val integratedLoudness: Float, private val loudnessDifference: Float) {



    fun setAudioLoudness(event: Event) {
        event.audioOutputIntegratedLoudness(integratedLoudness.toLong())
        event.audioLoudnessDifference(loudnessDifference.toLong())
    }
}
