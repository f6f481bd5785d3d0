/*
 * Turns playback audio-effect parameters into normalization settings, and looks up an ad player
 * through a player query.
 */
package com.naver.prismplayer.player

import android.util.Base64
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.audio.AudioNormalizeParams.NormalizeMode
import com.naver.prismplayer.utils.normalized
import model.Playback

internal fun toAudioConfig(params: Playback.AudioEffectParams): AudioNormalizeParams? {
    val uri = params.uri ?: return null
    // When encoding is "base64" in any letter case, metadata is decoded with default Base64 flags,
    // otherwise as URL-safe; a decode failure is logged and leaves header null.
    val header = if (params.metadata != null) {
        runCatching {
            when {
                params.encoding.equals("base64", true) -> params.metadata?.let { Base64.decode(it, 0) }
                else -> params.metadata?.let { Base64.decode(it, Base64.URL_SAFE) }
            }
        }.onFailure {
            Logger2.e("Loudness", "Loudness Metadata Error", it)
        }.getOrNull()
    } else null

    // For example, a "gaudio" uri with undecodable metadata gets CLIENT, because STRICT needs a
    // decoded header.
    val mode = when (uri.normalized()) {
        "gaudio" -> {
            if (header != null) NormalizeMode.STRICT else NormalizeMode.CLIENT
        }
        "transparent" -> NormalizeMode.TRANSPARENT
        else -> NormalizeMode.NONE
    }
    // levelMaxIn falls back to -16.0 when absent.
    return AudioNormalizeParams(
        mode,
        params.levelMaxIn ?: -16.0f,
        header
    )
}

internal fun PrismPlayer.findAdPlayer(): AdPlayer? {
    // Yields null when the query result is not an AdPlayer.
    return query("FIND_AD_PLAYER") as? AdPlayer
}
