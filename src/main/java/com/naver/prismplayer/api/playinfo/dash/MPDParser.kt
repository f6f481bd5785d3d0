package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import org.xmlpull.v1.XmlPullParserException

/**
 * Rethrows every failure as a PrismPlayerException. Existing ones pass through unchanged, XML
 * errors become Mpd.INVALID, anything else becomes PARAM_ERROR.
 */
private inline fun <R> runThrowing(block: () -> R): R {
    return try {
        block()
    } catch (e: Throwable) {
        throw e as? PrismPlayerException
                ?: (e as? XmlPullParserException)?.let { ErrorCode.Media.Mpd.INVALID.createPlayerException(e.message, e) }
                ?: ErrorCode.Media.Mpd.PARAM_ERROR.createPlayerException(e.message, e)
    }
}
