/*
 * Wraps the default codec selector and takes out the decoder it lists first when the player's
 * feature set lacks the hardware decoder feature for the track type, so a later decoder in the
 * list gets used instead.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.logger.Logger2

class FeatureFilteringDecoderSelector(
    val features: Set<PlayerFeature>
) : MediaCodecSelector {
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        val isVideo = MimeTypes.isVideo(mimeType)
        val isAudio = MimeTypes.isAudio(mimeType)
        val decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        // The copy lets the removal below change this list and not the default selector's result.
        val filteredInfos = decoderInfos.toMutableList()
        // Without the matching HW decoder feature, skip the first listed decoder.
        if ((isVideo && !features.contains(PlayerFeature.VIDEO_HW_DECODER) ||
                isAudio && !features.contains(PlayerFeature.AUDIO_HW_DECODER)) &&
            filteredInfos.size > 1
        ) {
            Logger2.e(
                tag = "OxePlayer",
                msg = "Ignore primary decoder: `${filteredInfos[0].name}`"
            )
            filteredInfos.removeAt(0)
        }
        return filteredInfos
    }
}
