package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.mediacodec.r_2
import com.google.android.exoplayer2.mediacodec.u_2
import com.google.android.exoplayer2.util.z_2
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.logger.Logger2

class FeatureFilteringDecoderSelector(
    val features: Set<PlayerFeature>
) : u_2 {
    override fun a(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<r_2> {
        val isVideo = z_2.t(mimeType)
        val isAudio = z_2.p(mimeType)
        // The copy lets an entry be removed without changing the list returned by u_2.a.
        val decoderInfos = u_2.a.a(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        val filteredInfos = decoderInfos.toMutableList()
        // Without the matching HW decoder feature, skip the first listed decoder.
        if ((isVideo && !features.contains(PlayerFeature.VIDEO_HW_DECODER) ||
                isAudio && !features.contains(PlayerFeature.AUDIO_HW_DECODER)) &&
            filteredInfos.size > 1
        ) {
            Logger2.e(
                tag = "OxePlayer",
                msg = "Ignore primary decoder: `${filteredInfos[0].a}`"
            )
            filteredInfos.removeAt(0)
        }
        return filteredInfos
    }
}
