package com.naver.prismplayer.player

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Sees each media request of the player before it is made: it may change the request, answer it
 * itself, or return null to let the next interceptor (at last the network) answer.
 */
interface DataInterceptor {
    fun intercept(request: Request, executeRequest: (Request) -> Response): Response?

    interface Request {
        val uri: Uri
    }

    /** A request of the player, as ExoPlayer's data spec gives it. */
    class PlayerRequest(
        override val uri: Uri,
        val method: String?,
        val body: ByteArray?,
        val headers: MutableMap<String, String>,
        val position: Long,
        val length: Long,
        val userData: Map<String, Any>
    ) : Request

    /** An answer: [length] bytes (or C.LENGTH_UNSET) to read from the opened [source]. */
    class Response(val length: Long, val source: DataSource)
}
