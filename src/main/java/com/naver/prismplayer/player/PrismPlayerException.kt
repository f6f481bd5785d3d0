/*
 * Wraps a playback failure as an exception that carries an ErrorCode, a deprecated SourceType, and
 * a user-facing message given either as a literal string or as a string resource. The primary
 * constructor can infer the code from the direct cause. The older SourceType constructor maps each
 * type to a coarse code. The companion factories turn arbitrary throwables into instances by
 * picking an ErrorCode, a message and a resource, then handing them to that code's toException.
 * report sends one ErrorLog per instance, with the code, its description and a section for each
 * throwable from toList.
 */
package com.naver.prismplayer.player

import android.util.Log
import androidx.annotation.StringRes
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecDecoderException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.naver.prismplayer.api.HttpException
import com.naver.prismplayer.hostApplication
import com.naver.prismplayer.logger.ErrorLog
import com.naver.prismplayer.resources.ErrorStrings
import java.io.IOException
import java.security.InvalidParameterException

/**
 * prism 플레이어의 error 정보
 *
 * @property code 에러코드
 * @property type 오류타입
 * @property errorStringRes 오류 문구 리소스
 * @property errorString 오류 문구
 */
@Suppress("DeprecatedCallableAddReplaceWith", "DEPRECATION")
open class PrismPlayerException : Exception {
    /**
     * The ErrorCode constructor always sets this to SourceType.UNKNOWN, so only instances built by
     * the deprecated constructor carry a meaningful type.
     */
    @Deprecated("'code' 로 대체")
    val type: SourceType

    // 에러코드 문자열
    val errorCode: String
        get() = code.code.toString()

    /**
     * Used by errorMessage only when errorString is null; it defaults to ErrorStrings.DEFAULT.
     */
    @StringRes
    val errorStringRes: Int
    /**
     * When non-null, this overrides errorStringRes in errorMessage, so no resource lookup through
     * hostApplication happens.
     */
    val errorString: String?

    /** 기존 (deprecated) 에러코드 */
    @Deprecated("'code' 로 대체")
    private val preferredErrorCode: String?

    private var sent = false

    /**
     * 에러코드
     */
    val code: ErrorCode

    /**
     * 오류 문구
     */
    val errorMessage: String
        get() = errorString ?: hostApplication.getString(errorStringRes)

    /**
     * Passing ErrorCode.UNSPECIFIED means "infer it": computeErrorCode then inspects the cause
     * given here.
     */
    constructor(
        code: ErrorCode,
        message: String? = null,
        cause: Throwable? = null,
        @StringRes errorStringRes: Int = ErrorStrings.DEFAULT,
        errorString: String? = null
    ) : super(message, cause) {
        // This works because super(message, cause) has already run, so the cause property is set
        // when computeErrorCode reads it.
        this.code = if (code == ErrorCode.UNSPECIFIED) {
            computeErrorCode()
        } else {
            code
        }
        this.type = SourceType.UNKNOWN
        this.errorStringRes = errorStringRes
        this.errorString = errorString
        this.preferredErrorCode = null
    }

    /**
     * Builds the code from the type alone; the message and cause do not affect the mapping here,
     * unlike the UNSPECIFIED path of the other constructor.
     */
    @Deprecated(message = "[ErrorCode.toException] 사용")
    constructor(
        type: SourceType,
        message: String? = null,
        cause: Throwable? = null,
        @StringRes errorStringRes: Int = ErrorStrings.DEFAULT,
        errorString: String? = null,
        preferredErrorCode: String? = null
    ) : super(message, cause) {
        // For example, SourceType.DEV becomes ErrorCode.ILLEGAL_STATE, and UNKNOWN stays
        // ErrorCode.UNSPECIFIED.
        this.code = when (type) {
            SourceType.LOAD -> ErrorCode.Player.Load.UNSPECIFIED
            SourceType.PLAYER -> ErrorCode.Player.UNSPECIFIED
            SourceType.AD -> ErrorCode.Ad.UNSPECIFIED
            SourceType.DEV -> ErrorCode.ILLEGAL_STATE
            SourceType.LIVE -> ErrorCode.Live.UNSPECIFIED
            SourceType.UNKNOWN -> ErrorCode.UNSPECIFIED
        }
        this.type = type
        this.errorStringRes = errorStringRes
        this.errorString = errorString
        this.preferredErrorCode = preferredErrorCode
    }

    /**
     * Looks only at the direct cause, not deeper in the chain. A FileNotFoundException cause gives
     * Source.IO_UNSPECIFIED because it is an IOException. A RuntimeException that wraps an
     * IOException gives UNSPECIFIED.
     */
    private fun computeErrorCode(): ErrorCode {
        return when (cause) {
            is IllegalStateException -> ErrorCode.ILLEGAL_STATE
            is IllegalArgumentException -> ErrorCode.ILLEGAL_ARGUMENT
            is IOException -> ErrorCode.Source.IO_UNSPECIFIED
            else -> ErrorCode.UNSPECIFIED
        }
    }

    /**
     * One-shot per instance: the first call sets sent, and any later call returns without building
     * or logging anything.
     */
    fun report(prismPlayer: Player2, tag: String) {
        if (sent) return
        sent = true

        // Each throwable from toList becomes its own section in the log text, separated by a
        // "----" line.
        val throwableList = this.toList()
        // Layout: the ErrorCode line, then the ErrorCodeName line, then, for each throwable, its
        // class name, its message when non-null, and its stack trace.
        val message = buildString {
            @Suppress("DEPRECATION")
            append("ErrorCode=" + this@PrismPlayerException.errorCode)
            append('\n')
            append("ErrorCodeName=" + describeErrorCode(code))
            append('\n')
            throwableList.forEach { t ->
                append("----")
                append('\n')
                append(t.javaClass.name)
                append('\n')
                t.message?.let { append(it).append('\n') }
                append(Log.getStackTraceString(t))
                append('\n')
            }
        }
        // The player, the abbreviated form of this exception, the assembled text and the caller's
        // tag all go into one ErrorLog entry.
        ErrorLog(prismPlayer, this.abbreviate(), message, tag)
    }

    /**
     * For example, a message of "load error" renders as PrismPlayerException('<errorCode>') `load
     * error`. For subclasses, the subclass's simple name appears instead.
     */
    override fun toString(): String {
        @Suppress("DEPRECATION")
        return javaClass.simpleName + "('${errorCode}') `${this.message}`"
    }

    companion object {
        /**
         * Walks the chain starting with cause itself and returns the first ExoPlaybackException it
         * meets. It returns null when it reaches a null cause without finding one.
         */
        private fun findExoPlaybackException(cause: Throwable?): ExoPlaybackException? {
            var nextCause = cause
            while (nextCause != null) {
                if (nextCause is ExoPlaybackException) {
                    return nextCause
                }
                nextCause = nextCause.cause
            }
            return null
        }

        /**
         * Translates an ExoPlayer PlaybackException error code into an ErrorCode. Some codes
         * collapse into one bucket: all four parsing codes become Source.Parsing.FAILED, and
         * disallowed-operation, system-error and device-revoked DRM codes become Drm.UNSPECIFIED.
         * FAILED_RUNTIME_CHECK and any code not listed fall back to Player.UNSPECIFIED.
         */
        private fun mapExoErrorCode(exoErrorCode: Int): ErrorCode {
            return when (exoErrorCode) {
                PlaybackException.ERROR_CODE_UNSPECIFIED -> ErrorCode.Player.UNSPECIFIED
                PlaybackException.ERROR_CODE_REMOTE_ERROR -> ErrorCode.Remote.UNSPECIFIED
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> ErrorCode.Live.BEHIND_LIVE_WINDOW
                PlaybackException.ERROR_CODE_TIMEOUT -> ErrorCode.Player.TIMEOUT
                PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> ErrorCode.Player.UNSPECIFIED
                PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> ErrorCode.Source.IO_UNSPECIFIED
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> ErrorCode.Source.CONNECTION_FAILED
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> ErrorCode.Source.CONNECTION_TIMEOUT
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> ErrorCode.Source.INVALID_CONTENT_TYPE
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> ErrorCode.Source.BAD_HTTP_STATUS
                PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> ErrorCode.Source.FILE_NOT_FOUND
                PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> ErrorCode.Source.NO_PERMISSION
                PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> ErrorCode.Source.CLEARTEXT_NOT_PERMITTED
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> ErrorCode.Source.READ_POSITION_OUT_OF_RANGE
                PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
                PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> ErrorCode.Source.Parsing.FAILED
                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
                PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> ErrorCode.Player.Decoder.INIT_FAILED
                PlaybackException.ERROR_CODE_DECODING_FAILED -> ErrorCode.Player.Decoder.DECODING_FAILED
                PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
                PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> ErrorCode.Player.Decoder.FORMAT_UNSUPPORTED
                PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
                PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> ErrorCode.Player.Audio.TRACK_FAILED
                PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> ErrorCode.Drm.UNSPECIFIED
                PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> ErrorCode.Drm.SCHEME_UNSUPPORTED
                PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> ErrorCode.Drm.PROVISIONING_FAILED
                PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> ErrorCode.Drm.CONTENT_ERROR
                PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> ErrorCode.Drm.LICENSE_ACQUISITION_FAILED
                PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION,
                PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR,
                PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> ErrorCode.Drm.UNSPECIFIED
                else -> ErrorCode.Player.UNSPECIFIED
            }
        }

        /**
         * 지정된 에러 정보(error code, message)를 토대로 AD모듈 오류객체를 생성한다.
         *
         * @param message 에러메시지
         * @param cause 에러원인
         * @return [PrismPlayerException]
         */
        @Deprecated(
            "'ErrorCode.toException()' 사용.",
            replaceWith = ReplaceWith(
                "ErrorCode.AD_UNSPECIFIED.toException(message = message, cause = cause,)",
                "com.naver.prismplayer.player.PrismPlayerException", "com.naver.prismplayer.player.ErrorCode"
            )
        )
        /**
         * Always uses Ad.UNSPECIFIED; the message and cause are passed through unchanged.
         */
        @JvmStatic
        @JvmOverloads
        fun adException(message: String, cause: Throwable? = null): PrismPlayerException {
            return ErrorCode.Ad.UNSPECIFIED.toException(message, cause)
        }

        /**
         * 지정된 에러원인을 토대로 LIVE 오류객체를 생성하거나 돌려준다.
         *
         * @param cause 에러원인
         * @return [PrismPlayerException]
         */
        @Deprecated("'ErrorCode.toException()' 사용.")
        @JvmStatic
        fun liveException(cause: Throwable): PrismPlayerException {
            // An existing PrismPlayerException is returned as the same instance, so its code and
            // message are kept rather than rewrapped.
            if (cause is PrismPlayerException) {
                return cause
            }
            var errorCode = ErrorCode.Live.UNSPECIFIED
            var errorMessage = cause.message ?: "LIVE error"
            var errorResourceId = ErrorStrings.DEFAULT
            if (cause is HttpException) {
                errorCode = ErrorCode.Live.UNSPECIFIED
                // For an HttpException the code stays Live.UNSPECIFIED. Only the message (for
                // example "HTTP 404 <message>") and the NETWORK resource change.
                errorMessage = "HTTP ${cause.code} ${cause.message}"
                errorResourceId = ErrorStrings.NETWORK
            } else if (cause is BehindLiveWindowException) {
                errorCode = ErrorCode.Live.BEHIND_LIVE_WINDOW
            }
            return errorCode.toException(errorMessage, cause, errorResourceId)
        }

        /**
         * 지정된 에러원인을 토대로 load 모듈 오류객체를 생성하거나 돌려준다.
         *
         * @param cause 에러원인
         * @return [PrismPlayerException]
         */
        @Deprecated("'ErrorCode.toException()' 사용.")
        @JvmStatic
        fun loadException(cause: Throwable): PrismPlayerException {
            // As in liveException, an existing PrismPlayerException passes through untouched.
            if (cause is PrismPlayerException) {
                return cause
            }
            var errorCode = ErrorCode.Player.Load.UNSPECIFIED
            var errorMessage = cause.message ?: "load error"
            var errorResourceId = ErrorStrings.DEFAULT
            // HttpException is tested first. It maps to Source.BAD_HTTP_STATUS with an "HTTP
            // <code> <message>" text and the NETWORK resource. The other branches keep the cause's
            // own message, or "load error" when it has none.
            if (cause is HttpException) {
                errorCode = ErrorCode.Source.BAD_HTTP_STATUS
                errorMessage = "HTTP ${cause.code} ${cause.message}"
                errorResourceId = ErrorStrings.NETWORK
            } else if (cause is UnsupportedOperationException) {
                errorCode = ErrorCode.Player.Load.UNSUPPORTED
            } else if (cause is InvalidParameterException) {
                errorCode = ErrorCode.Player.Load.INVALID_PARAMETER
            }
            return errorCode.toException(errorMessage, cause, errorResourceId)
        }

        /**
         * 지정된 에러원인을 토대로 재생오류객체를 생성하거나 돌려준다.
         *
         * @param cause 에러원인
         * @return [PrismPlayerException]
         */
        @Deprecated("'ErrorCode.toException()' 사용.")
        @JvmStatic
        fun Throwable.toPrismPlayerException(): PrismPlayerException = playbackException(this)
        /**
         * Tries two lookups in order. First it searches for any PlaybackException and maps its
         * numeric error code. Only if none is found does it fall back to the ExoPlaybackException
         * type.
         */
        fun playbackException(cause: Throwable): PrismPlayerException {
            val playbackException = cause.find { it is PlaybackException }
            if (playbackException != null) {
                // On this path the found PlaybackException, not the original throwable, becomes
                // the cause, and its message is used.
                return mapExoErrorCode((playbackException as PlaybackException).errorCode).toException(
                    playbackException.message,
                    playbackException,
                    ErrorStrings.PLAYBACK
                )
            }

            val exoPlaybackException = findExoPlaybackException(cause)
            // When no ExoPlaybackException is in the chain, both values are null. The when below
            // then takes its else branches and yields Player.UNSPECIFIED with the original
            // throwable's message.
            val sourceType = exoPlaybackException?.type
            val sourceCause = exoPlaybackException?.cause
            val errorType: ErrorCode
            var errorMessage: String? = null
            when (sourceCause) {
                is MediaCodecDecoderException -> {
                    // A MediaCodec decoder failure gets a dedicated code, and its message comes
                    // from describeDecoderException instead of the throwable's message.
                    errorType = ErrorCode.Player.Decoder.MEDIA_CODEC_FAILED
                    errorMessage = sourceCause.describeDecoderException()
                }

                else -> {
                    errorType = when (sourceType) {
                        ExoPlaybackException.TYPE_SOURCE -> ErrorCode.Player.Load.UNSPECIFIED
                        ExoPlaybackException.TYPE_RENDERER -> ErrorCode.Player.UNSPECIFIED
                        ExoPlaybackException.TYPE_REMOTE -> ErrorCode.Remote.UNSPECIFIED
                        else -> ErrorCode.Player.UNSPECIFIED
                    }
                    // Here the message comes from the original throwable, not from the
                    // ExoPlaybackException or its cause.
                    errorMessage = cause.message
                }
            }
            // Unlike the first path, the original throwable is kept as the cause, and the PLAYBACK
            // resource is used in every case.
            return errorType.toException(errorMessage, cause, ErrorStrings.PLAYBACK)
        }
    }
}
