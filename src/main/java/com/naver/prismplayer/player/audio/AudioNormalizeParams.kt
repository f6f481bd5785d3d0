/*
 * Holds loudness-normalization settings that travel as one entry in a set of AudioEffectParams: a
 * mode, a target loudness defaulting to -16, and optional raw metadata. Equality and hashing are
 * written by hand so that two instances with byte-identical metadata match. Every property is a
 * var and feeds hashCode, so an instance should not be changed while it sits in a hash-based set.
 */
package com.naver.prismplayer.player.audio

data class AudioNormalizeParams @JvmOverloads constructor(
    var normalizeMode: NormalizeMode = NormalizeMode.NONE,
    var targetLoudness: Float = DEFAULT_TARGET_LOUDNESS,
    var metadata: ByteArray? = null
) : AudioEffectParams {
    enum class NormalizeMode {
        DEFAULT,
        CLIENT,
        STRICT,
        QUALITY_SECURE,
        TRANSPARENT,
        NONE
    }

    // metadata is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioNormalizeParams

        if (normalizeMode != other.normalizeMode) return false
        if (targetLoudness != other.targetLoudness) return false
        // Copied to a local so the mutable property can be smart-cast to non-null.
        val metadata = metadata
        if (metadata != null) {
            val otherMetadata = other.metadata ?: return false
            if (!metadata.contentEquals(otherMetadata)) return false
        } else if (other.metadata != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = normalizeMode.hashCode()
        result = 31 * result + targetLoudness.hashCode()
        // contentHashCode pairs with contentEquals in equals, so equal instances hash alike; null
        // metadata adds 0.
        result = 31 * result + (metadata?.contentHashCode() ?: 0)
        return result
    }

    companion object {
        const val DEFAULT_TARGET_LOUDNESS = -16f
        const val EXTRA_DEBUG = "AudioNormalizer.EXTRA_DEBUG"
    }
}
