package com.naver.prismplayer.api

import java.io.IOException

/** An HTTP answer with a failing status [code]. */
class HttpException(val code: Int, message: String?) : IOException(message)
