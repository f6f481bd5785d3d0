/*
 * Turns player failures into readable text and short tags, and builds the player's own exception
 * type. A lazily built sparse array maps each ErrorCode's integer to its dotted name, which
 * describeErrorCode reads and createPlayerException uses as its default description. find walks a
 * throwable's cause chain until a predicate matches, and contains builds on it. abbreviate skips
 * PrismPlayerException and ExoPlaybackException wrappers before naming the root cause. The decoder
 * and codec describers render ExoPlayer codec failure details as multi-line text for logs.
 */
package com.naver.prismplayer.player

import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.mediacodec.MediaCodecDecoderException
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo as ExoMediaCodecInfo
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.video.MediaCodecVideoDecoderException
import com.naver.prismplayer.R
import com.naver.prismplayer.api.HttpException
import io.reactivex.Single
import java.io.IOException

/**
 * 오류 코드를 문자열로 표현한다.
 */
fun describeErrorCode(code: ErrorCode) =
    errorCodes.get(code.code, "UNKNOWN($code)")

/**
 * Builds one "key: value" line per field, and a null codecInfo or diagnosticInfo prints as the
 * text "null".
 */
fun MediaCodecDecoderException.describeDecoderException() = buildString {
    append("Decoder failed: ").append('\n')
    append("codecInfo: ").append(codecInfo?.describeCodecInfo() ?: "null").append('\n')
    append("diagnosticInfo: ").append(diagnosticInfo ?: "null").append('\n')
    // The labelled this check smart-casts the receiver, so the surface fields are appended only
    // for video decoder failures.
    if (this@describeDecoderException is MediaCodecVideoDecoderException) {
        append("surfaceIdentityHashCode: ")
            .append(surfaceIdentityHashCode).append('\n')
        append("isSurfaceValid: ")
            .append(isSurfaceValid).append('\n')
    }
}

/**
 * trimMargin strips leading spaces and the '|' from each marked line, so the source indentation
 * does not reach the output.
 */
fun ExoMediaCodecInfo.describeCodecInfo() = """
    |MediaCodecInfo {
    |  name: $name
    |  mimeType: $mimeType
    |  codecMimeType: $codecMimeType
    |  adaptive: $adaptive
    |  tunneling: $tunneling
    |  secure: $secure
    |  hardwareAccelerated: $hardwareAccelerated
    |  softwareOnly: $softwareOnly
    |  vendor: $vendor
    |  profileLevels: [
    |${
    profileLevels.joinToString(separator = "}\n    {", prefix = "    {", postfix = "}") {
        "profile: 0x${it.profile.toString(16)}, level: 0x${it.level.toString(16)}"
    }
}
    |  ]
    |  maxSupportedInstances: $maxSupportedInstances
    |  isHdr10PlusOutOfBandMetadataSupported: $isHdr10PlusOutOfBandMetadataSupported
    |}
""".trimMargin()

/**
 * Defaults are evaluated per call, so the description is looked up from the given code, with no
 * cause and the generic message resource.
 */
fun createPlayerException(code: ErrorCode, description: String? = describeErrorCode(code),
                          cause: Throwable? = null, @StringRes errorStringRes: Int = R.string.default_error_message)
    = PrismPlayerException(code, description, cause, errorStringRes)

/**
 * True when the receiver itself or any throwable below it in its cause chain satisfies the
 * predicate.
 */
fun Throwable.contains(body: (Throwable) -> Boolean): Boolean =
    find(body) != null

/**
 * Checks the receiver first, then cause, cause.cause and so on, returning the first match or null
 * once a cause is null.
 */
fun Throwable.find(body: (Throwable) -> Boolean): Throwable? {
    var cause: Throwable? = this
    while (cause != null) {
        if (body(cause)) {
            return cause
        }
        cause = cause.cause
    }
    return null
}

/**
 * 래핑된 원인 예외의 종류를 짧은 약어로 표현한다.
 */
fun Throwable.abbreviate(): String {
    var target: Throwable? = this
    // Peels off wrapper layers so the tag names the underlying failure rather than the player's
    // own wrapping.
    while (target is PrismPlayerException || target is ExoPlaybackException) {
        target = target?.cause
    }

    // When a wrapper has no cause the loop ends on null, so the receiver itself is named. For
    // example, a bare PrismPlayerException falls to the else branch and becomes "PPE".
    val t = target ?: this
    // Branch order matters: BehindLiveWindowException, InvalidResponseCodeException and
    // ParserException are IOException subtypes in ExoPlayer, so they must be tested before the
    // IOException branch. An InvalidResponseCodeException with status 404 gives "H404".
    return when (t) {
        is IllegalStateException -> "ISE"
        is BehindLiveWindowException -> "BLWE"
        is HttpException -> "H${t.code}"
        is HttpDataSource.InvalidResponseCodeException -> "H${t.responseCode}"
        is UnsupportedOperationException -> "UOE"
        is AudioProcessor.UnhandledAudioFormatException -> "UFE"
        is ParserException -> "PE"
        is IOException -> "IOE"
        is NullPointerException -> "NPE"
        else -> {
            // Uses the simple class name, so nesting and package are dropped.
            val className = t::class.java.simpleName
            // Exception names shrink to their capitals, e.g. SocketTimeoutException gives "STE".
            if (className.endsWith("Exception")) {
                className.filter { it.isUpperCase() }
            } else {
                // Other names, such as OutOfMemoryError, are returned whole.
                className
            }
        }
    }
}

/**
 * Lets an Rx chain fail with this exception while keeping whatever result type the caller's Single
 * expects.
 */
fun <R> PrismPlayerException.toErrorSingle(): Single<R> = Single.error<R>(this)

/**
 * Built once on first access, with room for 64 entries before it grows. SparseArrayCompat.append
 * adds at the end when keys rise and otherwise does a sorted put, so a code listed twice keeps the
 * later name.
 */
private val errorCodes: SparseArrayCompat<String> by lazy {
    SparseArrayCompat<String>(64).apply {
        // Names spell out the nesting path inside ErrorCode, so logs show the group, e.g.
        // "Io.Dash.INVALID_XML".
        append(ErrorCode.UNSPECIFIED.code, "UNSPECIFIED")
        append(ErrorCode.INVALID_STATE.code, "INVALID_STATE")
        append(ErrorCode.INVALID_ARGUMENT.code, "INVALID_ARGUMENT")

        // API failures come first as a general entry, then play-request outcomes reported by the
        // server.
        append(ErrorCode.Api.UNSPECIFIED.code, "Api.UNSPECIFIED")

        append(ErrorCode.Api.Play.UNKNOWN.code, "Api.Play.UNKNOWN")
        append(ErrorCode.Api.Play.INVALID_VIDEO_ID.code, "Api.Play.INVALID_VIDEO_ID")
        append(ErrorCode.Api.Play.INVALID_PLAY_AUTH.code, "Api.Play.INVALID_PLAY_AUTH")
        append(ErrorCode.Api.Play.INVALID_KEY.code, "Api.Play.INVALID_KEY")
        append(ErrorCode.Api.Play.INVALID_PARAM.code, "Api.Play.INVALID_PARAM")
        append(ErrorCode.Api.Play.EXPIRED_KEY.code, "Api.Play.EXPIRED_KEY")
        append(ErrorCode.Api.Play.NO_SERVICE.code, "Api.Play.NO_SERVICE")
        append(ErrorCode.Api.Play.NO_VIDEO.code, "Api.Play.NO_VIDEO")
        append(ErrorCode.Api.Play.NO_ENCODED_VIDEO.code, "Api.Play.NO_ENCODED_VIDEO")
        append(ErrorCode.Api.Play.DELETED_VIDEO.code, "Api.Play.DELETED_VIDEO")
        append(ErrorCode.Api.Play.NO_PREVIEW_VIDEO_ID.code, "Api.Play.NO_PREVIEW_VIDEO_ID")
        append(ErrorCode.Api.Play.NOT_SATISFIED_AGE_RATE.code, "Api.Play.NOT_SATISFIED_AGE_RATE")
        append(ErrorCode.Api.Play.MUSIC_AUTH_ERROR.code, "Api.Play.MUSIC_AUTH_ERROR")
        append(ErrorCode.Api.Play.DRM_ERROR.code, "Api.Play.DRM_ERROR")
        append(ErrorCode.Api.Play.DRM_EXPIRED_DATA.code, "Api.Play.DRM_EXPIRED_DATA")
        append(ErrorCode.Api.Play.VIOLATE_PRINCIPLE.code, "Api.Play.VIOLATE_PRINCIPLE")
        append(ErrorCode.Api.Play.SUSPEND_POST_DEFAMATION.code, "Api.Play.SUSPEND_POST_DEFAMATION")
        append(ErrorCode.Api.Play.SUSPEND_POST_INFRINGE_COPYRIGHT.code, "Api.Play.SUSPEND_POST_INFRINGE_COPYRIGHT")
        append(ErrorCode.Api.Play.SUSPEND_POST_BY_REQUEST_OF_PROVIDER.code, "Api.Play.SUSPEND_POST_BY_REQUEST_OF_PROVIDER")
        append(ErrorCode.Api.Play.MONITORING_COMMON.code, "Api.Play.MONITORING_COMMON")
        append(ErrorCode.Api.Play.MONITORING_INFRINGE_COPYRIGHT.code, "Api.Play.MONITORING_INFRINGE_COPYRIGHT")
        append(ErrorCode.Api.Play.NOW_ENCODING.code, "Api.Play.NOW_ENCODING")
        append(ErrorCode.Api.Play.VIOLATE_KCC_RULE.code, "Api.Play.VIOLATE_KCC_RULE")
        append(ErrorCode.Api.Play.PLAY_API_LOAD.code, "Api.Play.PLAY_API_LOAD")
        append(ErrorCode.Api.Play.MONITORING_X_EYE.code, "Api.Play.MONITORING_X_EYE")
        append(ErrorCode.Api.Play.SUSPEND_POST_DELETE.code, "Api.Play.SUSPEND_POST_DELETE")
        append(ErrorCode.Api.Play.SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT.code, "Api.Play.SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT")
        append(ErrorCode.Api.Play.SUSPEND_POST_BY_KCC_INSPECTION.code, "Api.Play.SUSPEND_POST_BY_KCC_INSPECTION")

        // Network, file and manifest parsing failures, split further by text, container, DASH and
        // HLS.
        append(ErrorCode.Io.UNSPECIFIED.code, "Io.UNSPECIFIED")
        append(ErrorCode.Io.CONNECTION_FAILED.code, "Io.CONNECTION_FAILED")
        append(ErrorCode.Io.CONNECTION_TIMEOUT.code, "Io.CONNECTION_TIMEOUT")
        append(ErrorCode.Io.BAD_HTTP_STATUS.code, "Io.BAD_HTTP_STATUS")
        append(ErrorCode.Io.INVALID_RESPONSE.code, "Io.INVALID_RESPONSE")
        append(ErrorCode.Io.FILE_NOT_FOUND.code, "Io.FILE_NOT_FOUND")
        append(ErrorCode.Io.NO_PERMISSION.code, "Io.NO_PERMISSION")
        append(ErrorCode.Io.CLEARTEXT_NOT_PERMITTED.code, "Io.CLEARTEXT_NOT_PERMITTED")
        append(ErrorCode.Io.OUT_OF_RANGE.code, "Io.OUT_OF_RANGE")
        append(ErrorCode.Io.Text.UNSPECIFIED.code, "Io.Text.UNSPECIFIED")
        append(ErrorCode.Io.Text.JSON_SYNTAX.code, "Io.Text.JSON_SYNTAX")
        append(ErrorCode.Io.Container.UNSPECIFIED.code, "Io.Container.UNSPECIFIED")
        append(ErrorCode.Io.Dash.UNSPECIFIED.code, "Io.Dash.UNSPECIFIED")
        append(ErrorCode.Io.Dash.INVALID_XML.code, "Io.Dash.INVALID_XML")
        append(ErrorCode.Io.Dash.EMPTY_PERIOD.code, "Io.Dash.EMPTY_PERIOD")
        append(ErrorCode.Io.Hls.UNSPECIFIED.code, "Io.Hls.UNSPECIFIED")

        // Live-stream failures, including falling behind the live window.
        append(ErrorCode.Live.UNSPECIFIED.code, "Live.UNSPECIFIED")
        append(ErrorCode.Live.BEHIND_LIVE_WINDOW.code, "Live.BEHIND_LIVE_WINDOW")

        // DRM failures, with separate groups for Ncg and Shls.
        append(ErrorCode.Drm.UNSPECIFIED.code, "Drm.UNSPECIFIED")
        append(ErrorCode.Drm.UNSUPPORTED.code, "Drm.UNSUPPORTED")
        append(ErrorCode.Drm.PROVISIONING_FAILED.code, "Drm.PROVISIONING_FAILED")
        append(ErrorCode.Drm.CONTENT_ERROR.code, "Drm.CONTENT_ERROR")
        append(ErrorCode.Drm.LICENSE_ACQUISITION_FAILED.code, "Drm.LICENSE_ACQUISITION_FAILED")
        append(ErrorCode.Drm.Ncg.UNSPECIFIED.code, "Drm.Ncg.UNSPECIFIED")
        append(ErrorCode.Drm.Shls.UNSPECIFIED.code, "Drm.Shls.UNSPECIFIED")
        append(ErrorCode.Drm.Shls.INVALID_KEY.code, "Drm.Shls.INVALID_KEY")
        append(ErrorCode.Drm.Shls.UNAUTHORIZED.code, "Drm.Shls.UNAUTHORIZED")

        // Player-side failures, grouped by load, decode, clip, and renderer.
        append(ErrorCode.Player.UNSPECIFIED.code, "Player.UNSPECIFIED")
        append(ErrorCode.Player.TIMEOUT.code, "Player.TIMEOUT")
        append(ErrorCode.Player.EXPIRED.code, "Player.EXPIRED")
        append(ErrorCode.Player.Load.UNSPECIFIED.code, "Player.Load.UNSPECIFIED")
        append(ErrorCode.Player.Load.UNSUPPORTED_SOURCE.code, "Player.Load.UNSUPPORTED_SOURCE")
        append(ErrorCode.Player.Load.INVALID_PARAMS.code, "Player.Load.INVALID_PARAMS")
        append(ErrorCode.Player.Load.IN_KEY.code, "Player.Load.IN_KEY")
        append(ErrorCode.Player.Decode.UNSPECIFIED.code, "Player.Decode.UNSPECIFIED")
        append(ErrorCode.Player.Decode.INIT_FAILED.code, "Player.Decode.INIT_FAILED")
        append(ErrorCode.Player.Decode.DECODING_FAILED.code, "Player.Decode.DECODING_FAILED")
        append(ErrorCode.Player.Decode.UNSUPPORTED.code, "Player.Decode.UNSUPPORTED")
        append(ErrorCode.Player.Clip.UNSPECIFIED.code, "Player.Clip.UNSPECIFIED")
        append(ErrorCode.Player.Clip.NOT_SEEKABLE.code, "Player.Clip.NOT_SEEKABLE")
        append(ErrorCode.Player.Clip.START_EXCEEDS_END.code, "Player.Clip.START_EXCEEDS_END")
        append(ErrorCode.Player.Renderer.UNSPECIFIED.code, "Player.Renderer.UNSPECIFIED")
        append(ErrorCode.Player.Renderer.AUDIO_RENDERER_FAILED.code, "Player.Renderer.AUDIO_RENDERER_FAILED")

        // Cast and ad failures each have only a general entry here, so describeErrorCode returns
        // "UNKNOWN(...)" for any other code in those groups.
        append(ErrorCode.Cast.UNSPECIFIED.code, "Cast.UNSPECIFIED")

        append(ErrorCode.Ad.UNSPECIFIED.code, "Ad.UNSPECIFIED")
    }
}
