package com.naver.prismplayer.player

import android.net.Uri

/** Sees each data request of the player: answers it, or passes it on through executeRequest. */
interface DataInterceptor {
    fun intercept(request: Request, executeRequest: (Request) -> Response): Response?

    class Request(val uri: Uri, val headers: Map<String, String>)

    class Response(val code: Int, val body: ByteArray)
}
