/*
 * Reads and replaces a player's audio normalization settings inside its set of audio effects. It
 * also maps each normalize mode to a short display name.
 */
package com.naver.prismplayer.player.audio

import androidx.annotation.UiThread
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Scheduler
import java.util.LinkedHashSet

val AudioNormalizeParams.NormalizeMode.aka: String
    inline get() = when (this) {
        AudioNormalizeParams.NormalizeMode.DEFAULT -> "Default"
        AudioNormalizeParams.NormalizeMode.CLIENT -> "Client"
        AudioNormalizeParams.NormalizeMode.STRICT -> "Strict"
        AudioNormalizeParams.NormalizeMode.QUALITY_SECURE -> "QualitySecure"
        AudioNormalizeParams.NormalizeMode.TRANSPARENT -> "Transparent"
        AudioNormalizeParams.NormalizeMode.NONE -> "None"
    }

/**
 * Returns the first element that is a T, or null when the iterable is null or holds none; reified
 * T makes the is check work at runtime.
 */
inline fun <reified T : AudioEffectParams> Iterable<AudioEffectParams>?.firstOfType(): T? =
    this?.find { it is T } as? T

var PrismPlayer.audioNormalizeParams: AudioNormalizeParams?
    @UiThread
    inline get() {
        // The getter must be called on the main thread.
        Scheduler.assertMainThread()
        return audioEffects.firstOfType()
    }
    @UiThread
    inline set(normParams) {
        // Assigning null does nothing, so normalization cannot be removed through this setter.
        if (normParams == null) return
        Scheduler.run {
            // A null or empty effect set starts from a new LinkedHashSet, which keeps insertion
            // order.
            val targetEffects = audioEffects
                ?.takeIf { it.isNotEmpty() }
                ?.toMutableSet()
                ?: LinkedHashSet<AudioEffectParams>()
            // Removing every earlier AudioNormalizeParams before adding keeps at most one in the
            // set.
            targetEffects.removeAll { it is AudioNormalizeParams }
            targetEffects.add(normParams.copy())
            audioEffects = targetEffects
        }
    }
