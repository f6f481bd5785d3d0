/*
 * Thin wrappers over ExoPlayer's codec helpers that convert this player's track types and check
 * decoder availability through MediaCodecUtil.
 */
package com.naver.prismplayer.utils

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.Util as ExoUtil
import com.naver.prismplayer.player.exocompat.ExoCompatUtils
import kotlin.jvm.JvmOverloads

internal const val DOLBY_VISION_FOUR_CC_PREFIX = "dvh"

fun getTrackTypeSupport(codecs: String?, trackType: Int): Int =
    ExoUtil.getCodecCountOfType(codecs, ExoCompatUtils.toExoTrackType(trackType))

@JvmOverloads
fun isDecoderSupported(mimeType: String, secure: Boolean = false, tunneling: Boolean = false): Boolean =
    MediaCodecUtil.getDecoderInfo(mimeType, secure, tunneling) != null

fun splitCodecs(codecs: String?): Array<String> = ExoUtil.splitCodecs(codecs)
