/*
 * Classifies a URI into a StreamType. It checks, in order, the mime type of the filename query
 * parameter (or else of the whole URI string), then the scheme, then a leading slash, and falls
 * back to UNKNOWN. Null or empty input gives UNKNOWN.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.toUri

/**
 * 스트림 타입들
 */
enum class StreamType {
    /** 로컬 미디어 **/
    FILE,

    /** PD **/
    PD,

    /** HLS media playlist **/
    HLS,

    /** Smooth Streaming Format **/
    SS,

    /** MPEG DASH **/
    DASH,

    /** unspecific **/
    UNKNOWN;

    /**
     * True only for HLS, SS and DASH.
     */
    val isAdaptive: Boolean
        get() = when (this) {
            HLS, SS, DASH -> true
            else -> false
        }

    companion object {

        @Suppress("DEPRECATION")
        fun fromUri(uri: Uri?): StreamType = uri?.resolveType() ?: UNKNOWN

        /**
         * 입력된 url로부터 [StreamType]을 리졸브합니다.
         */
        fun fromString(uri: String?): StreamType = fromUri(uri?.toUri())

        /**
         * Aliases that behave the same as fromUri and fromString.
         */
        fun from(uri: Uri?) = fromUri(uri)
        fun from(uri: String?) = fromString(uri)

        private fun Uri.resolveType(): StreamType {
            if (this == Uri.EMPTY) {
                return UNKNOWN
            }

            // For URIs that do not support query parameters, runCatching turns the error into
            // null, so the whole URI string is used instead.
            val actualUri = runCatching {
                // filename 쿼리 파라미터가 있으면 우선 사용
                getQueryParameter("filename")
            }.getOrNull()
                ?: this.toString()
            // Mime type is checked before the scheme, so an https URI whose mime resolves to
            // application/dash+xml gives DASH, not PD.
            when (MimeTypes.getMimeType(actualUri)) {
                "application/x-mpegURL" -> {
                    return HLS
                }
                "application/vnd.ms-sstr+xml" -> {
                    return SS
                }
                "application/dash+xml" -> {
                    return DASH
                }
            }

            // Scheme matching is case-sensitive, so only all-lowercase or all-uppercase forms
            // match; "Https" falls through.
            when (scheme) {
                "HTTP", "http", "HTTPS", "https" -> {
                    return PD
                }
                "file" -> {
                    return FILE
                }
            }

            // A scheme-less path such as "/sdcard/a.mp4" is treated as FILE.
            return if (this.toString().startsWith("/")) FILE else UNKNOWN
        }
    }
}
