package com.naver.prismplayer.player

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.util.MimeTypes

/** Chooses the decoders of a playback's streams. */
fun interface DecoderSelector : MediaCodecSelector {
    companion object {
        /** Dolby Vision streams fall back to the HEVC decoders after the Dolby Vision ones. */
        fun dolbyVision() = DecoderSelector { mimeType, secure, tunneling ->
            MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling) +
                if (mimeType == MimeTypes.VIDEO_DOLBY_VISION) MediaCodecSelector.DEFAULT.getDecoderInfos(MimeTypes.VIDEO_H265, secure, tunneling) else emptyList()
        }
    }
}
