/*
 * Defines the player's numeric error codes as shared ErrorCode values, grouped into nested objects
 * by domain, and turns any of them into a PrismPlayerException through toException. The thousands
 * digit picks the domain (1 general, 2 API, 3 I/O, 4 live, 5 DRM, 6 player, 7 cast, 8 ad) and the
 * hundreds digit a subgroup, so 2101 sits in Api.Play and 3301 in Io.Dash. Alias properties point
 * at existing instances rather than new numbers, so an old name and its current name hold the same
 * code.
 */
package com.naver.prismplayer.player

import androidx.annotation.StringRes
import com.naver.prismplayer.resources.ErrorStrings

/**
 * Error catalogue. Names of the older vocabulary (ILLEGAL_STATE, Source, Player.Decoder, Remote)
 * share the numbers of their current names.
 */
data class ErrorCode(val code: Int) {
    /**
     * Wraps this code with the optional message and cause; when no string resource is given,
     * ErrorStrings.DEFAULT is passed.
     */
    fun toException(
        message: String? = null,
        cause: Throwable? = null,
        @StringRes errorStringRes: Int = ErrorStrings.DEFAULT
    ) = PrismPlayerException(this, message, cause, errorStringRes)

    companion object {
        val UNSPECIFIED = ErrorCode(1000)
        val INVALID_STATE = ErrorCode(1001)
        val INVALID_ARGUMENT = ErrorCode(1002)
        // Aliases that are the same instances as INVALID_STATE and INVALID_ARGUMENT, so 1001 and
        // 1002 each have two names.
        val ILLEGAL_STATE = INVALID_STATE
        val ILLEGAL_ARGUMENT = INVALID_ARGUMENT
    }

    object Api {
        val UNSPECIFIED = ErrorCode(2000)

        /**
         * Play-request failures form a contiguous run from 2100 to 2127, with UNKNOWN at the base
         * of the subgroup.
         */
        object Play {
            val UNKNOWN = ErrorCode(2100)
            val INVALID_VIDEO_ID = ErrorCode(2101)
            val INVALID_PLAY_AUTH = ErrorCode(2102)
            val INVALID_KEY = ErrorCode(2103)
            val INVALID_PARAM = ErrorCode(2104)
            val EXPIRED_KEY = ErrorCode(2105)
            val NO_SERVICE = ErrorCode(2106)
            val NO_VIDEO = ErrorCode(2107)
            val NO_ENCODED_VIDEO = ErrorCode(2108)
            val DELETED_VIDEO = ErrorCode(2109)
            val NO_PREVIEW_VIDEO_ID = ErrorCode(2110)
            val NOT_SATISFIED_AGE_RATE = ErrorCode(2111)
            val MUSIC_AUTH_ERROR = ErrorCode(2112)
            val DRM_ERROR = ErrorCode(2113)
            val DRM_EXPIRED_DATA = ErrorCode(2114)
            val VIOLATE_PRINCIPLE = ErrorCode(2115)
            val SUSPEND_POST_DEFAMATION = ErrorCode(2116)
            val SUSPEND_POST_INFRINGE_COPYRIGHT = ErrorCode(2117)
            val SUSPEND_POST_BY_REQUEST_OF_PROVIDER = ErrorCode(2118)
            val MONITORING_COMMON = ErrorCode(2119)
            val MONITORING_INFRINGE_COPYRIGHT = ErrorCode(2120)
            val NOW_ENCODING = ErrorCode(2121)
            val VIOLATE_KCC_RULE = ErrorCode(2122)
            val PLAY_API_LOAD = ErrorCode(2123)
            val MONITORING_X_EYE = ErrorCode(2124)
            val SUSPEND_POST_DELETE = ErrorCode(2125)
            val SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT = ErrorCode(2126)
            val SUSPEND_POST_BY_KCC_INSPECTION = ErrorCode(2127)
        }
    }

    object Io {
        val UNSPECIFIED = ErrorCode(3000)
        val CONNECTION_FAILED = ErrorCode(3001)
        val CONNECTION_TIMEOUT = ErrorCode(3002)
        val BAD_HTTP_STATUS = ErrorCode(3003)
        val INVALID_RESPONSE = ErrorCode(3004)
        val FILE_NOT_FOUND = ErrorCode(3005)
        val NO_PERMISSION = ErrorCode(3006)
        val CLEARTEXT_NOT_PERMITTED = ErrorCode(3007)
        val OUT_OF_RANGE = ErrorCode(3008)

        /**
         * Sub-ranges of Io: text is 31xx, container 32xx, DASH 33xx and HLS 34xx.
         */
        object Text {
            val UNSPECIFIED = ErrorCode(3100)
            val JSON_SYNTAX = ErrorCode(3101)
        }

        object Container {
            val UNSPECIFIED = ErrorCode(3200)
        }

        object Dash {
            val UNSPECIFIED = ErrorCode(3300)
            val INVALID_XML = ErrorCode(3301)
            val EMPTY_PERIOD = ErrorCode(3302)
        }

        object Hls {
            val UNSPECIFIED = ErrorCode(3400)
        }
    }

    /**
     * Holds only aliases into Io and Player.Clip, so nothing here creates a new number. For
     * example, INVALID_CONTENT_TYPE resolves to 3004 and Parsing.FAILED to 3200.
     */
    object Source {
        val IO_UNSPECIFIED = Io.UNSPECIFIED
        val CONNECTION_FAILED = Io.CONNECTION_FAILED
        val CONNECTION_TIMEOUT = Io.CONNECTION_TIMEOUT
        val INVALID_CONTENT_TYPE = Io.INVALID_RESPONSE
        val BAD_HTTP_STATUS = Io.BAD_HTTP_STATUS
        val FILE_NOT_FOUND = Io.FILE_NOT_FOUND
        val NO_PERMISSION = Io.NO_PERMISSION
        val CLEARTEXT_NOT_PERMITTED = Io.CLEARTEXT_NOT_PERMITTED
        val READ_POSITION_OUT_OF_RANGE = Io.OUT_OF_RANGE

        object Parsing {
            val FAILED = Io.Container.UNSPECIFIED
        }

        /**
         * These are functions rather than properties, and each call returns the shared Player.Clip
         * instance: notSeekable gives 6301 and invalidRange gives 6302. Player here resolves to
         * the nested ErrorCode.Player object.
         */
        object Clipping {
            fun notSeekable() = Player.Clip.NOT_SEEKABLE
            fun invalidRange() = Player.Clip.START_EXCEEDS_END
        }
    }

    object Live {
        val UNSPECIFIED = ErrorCode(4000)
        val BEHIND_LIVE_WINDOW = ErrorCode(4001)
    }

    object Drm {
        val UNSPECIFIED = ErrorCode(5000)
        val UNSUPPORTED = ErrorCode(5001)
        val PROVISIONING_FAILED = ErrorCode(5002)
        val CONTENT_ERROR = ErrorCode(5003)
        val LICENSE_ACQUISITION_FAILED = ErrorCode(5004)
        /**
         * Alias of UNSUPPORTED, so both names refer to 5001.
         */
        val SCHEME_UNSUPPORTED = UNSUPPORTED

        object Ncg {
            val UNSPECIFIED = ErrorCode(5100)
        }

        object Shls {
            val UNSPECIFIED = ErrorCode(5200)
            val INVALID_KEY = ErrorCode(5201)
            val UNAUTHORIZED = ErrorCode(5202)
        }
    }

    object Player {
        val UNSPECIFIED = ErrorCode(6000)
        val TIMEOUT = ErrorCode(6001)
        val EXPIRED = ErrorCode(6002)

        object Load {
            val UNSPECIFIED = ErrorCode(6100)
            val UNSUPPORTED_SOURCE = ErrorCode(6101)
            val INVALID_PARAMS = ErrorCode(6102)
            val IN_KEY = ErrorCode(6103)
            val UNSUPPORTED = UNSUPPORTED_SOURCE
            val INVALID_PARAMETER = INVALID_PARAMS
        }

        object Decode {
            val UNSPECIFIED = ErrorCode(6200)
            val INIT_FAILED = ErrorCode(6201)
            val DECODING_FAILED = ErrorCode(6202)
            val UNSUPPORTED = ErrorCode(6203)
        }

        /**
         * Older names for the Decode codes. MEDIA_CODEC_FAILED maps to the generic 6200 rather
         * than to a distinct codec code.
         */
        object Decoder {
            val INIT_FAILED = Decode.INIT_FAILED
            val DECODING_FAILED = Decode.DECODING_FAILED
            val FORMAT_UNSUPPORTED = Decode.UNSUPPORTED
            val MEDIA_CODEC_FAILED = Decode.UNSPECIFIED
        }

        object Clip {
            val UNSPECIFIED = ErrorCode(6300)
            val NOT_SEEKABLE = ErrorCode(6301)
            val START_EXCEEDS_END = ErrorCode(6302)
        }

        object Renderer {
            val UNSPECIFIED = ErrorCode(6400)
            val AUDIO_RENDERER_FAILED = ErrorCode(6401)
        }

        /**
         * TRACK_FAILED is the same 6401 instance as Renderer.AUDIO_RENDERER_FAILED.
         */
        object Audio {
            val TRACK_FAILED = Renderer.AUDIO_RENDERER_FAILED
        }
    }

    object Cast {
        val UNSPECIFIED = ErrorCode(7000)
    }

    /**
     * Remote.UNSPECIFIED is Cast's 7000 under its older name.
     */
    object Remote {
        val UNSPECIFIED = Cast.UNSPECIFIED
    }

    /**
     * Ad failures occupy the 8xxx range, which holds only 8000.
     */
    object Ad {
        val UNSPECIFIED = ErrorCode(8000)
    }
}
