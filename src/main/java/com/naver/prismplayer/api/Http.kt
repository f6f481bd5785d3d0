/*
 * Builds blocking HTTP calls on HttpURLConnection and wraps each in an RxJava Single. The Http
 * helpers and the Uri and String extensions only build an HttpRequest, passing the URL through
 * encrypt with the hmac when one is given. Nothing goes out until the Single from executeAsSingle
 * is subscribed, and every subscription opens its own connection. The JSON helpers parse with a
 * Gson borrowed from GsonPool.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import io.reactivex.Single
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import com.naver.prismplayer.utils.encrypt

/** The player's plain HTTP calls: a request is sent when its [HttpRequest.executeAsSingle] is subscribed. */
object Http {
    /**
     * Merges Content-Type, then extras, then extraHeaders, so a later map wins on the same key:
     * contentType "text/plain" with extras {Content-Type: "application/json"} sends
     * application/json. With all three null the result is an empty map.
     */
    fun headers(contentType: String? = null, extras: Map<String, String>? = null, extraHeaders: Map<String, String>? = null): Map<String, String> =
        listOfNotNull(contentType?.let { mapOf("Content-Type" to it) }, extras, extraHeaders).fold(emptyMap()) { all, it -> all + it }

    /** A call signed with [hmac] (see [encrypt]) when one is given. */
    fun get(url: String, headers: Map<String, String> = emptyMap(), tag: String? = null, hmac: String? = null, ignoreHttpError: Boolean = false) =
        HttpRequest("GET", url.encrypt(hmac), headers, null, tag, ignoreHttpError)

    /**
     * Unlike get, post takes no ignoreHttpError, so a status of 400 or more always fails its
     * Single.
     */
    fun post(url: String, headers: Map<String, String> = emptyMap(), body: String, tag: String? = null, hmac: String? = null) = HttpRequest("POST", url.encrypt(hmac), headers, body, tag)

    /** An application/x-www-form-urlencoded body. */
    fun formBody(vararg fields: Pair<String, String>): String = fields.joinToString("&") { (name, value) -> "${URLEncoder.encode(name, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}" }
}

class HttpResponse(val code: Int, val body: String)

class HttpRequest(private val method: String, private val url: String, private val headers: Map<String, String>, private val body: String?, private val tag: String?,
                  private val ignoreHttpError: Boolean = false) {
    /** Fails with [HttpException] on a status of 400 or more, unless HTTP errors are ignored (then the error body is the response). */
    fun executeAsSingle(): Single<HttpResponse> = Single.fromCallable {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // A body first switches the connection to output mode and is then written as UTF-8
            // bytes; without a body nothing is written.
            body?.let { connection.doOutput = true; connection.outputStream.use { out -> out.write(it.toByteArray()) } }
            // Reading the status waits for the server's answer.
            val code = connection.responseCode
            // Failing statuses come on the error stream, which may be null; the text is then
            // empty.
            val text = (if (code >= 400) connection.errorStream else connection.inputStream)?.use { String(it.readBytes()) }.orEmpty()
            tag?.let { Logger2.debug(it, "$method $url -> $code") }
            if (code >= 400 && !ignoreHttpError) throw HttpException(code, text)
            HttpResponse(code, text)
        } finally {
            // Runs on success and on throw alike, so each subscription frees its connection.
            connection.disconnect()
        }
    }
}

fun Uri.httpGet(headers: Map<String, String> = emptyMap(), useUserAgent: Boolean = false, logTag: String? = null) =
    Http.get(toString(), if (useUserAgent) headers + ("User-Agent" to Player2.config.userAgent) else headers, logTag)

fun <T> parseJson(json: String, type: Class<T>): T = GsonPool.withGson { fromJson(json, type) }

@JvmName("parseJsonOf")
fun <T> String.parseJson(type: Class<T>): T = parseJson(this, type)

@JvmName("parseJsonOfType")
fun <T> String.parseJson(type: java.lang.reflect.Type): T = GsonPool.withGson { fromJson(this@parseJson, type) }

fun Uri.httpGet(headers: Map<String, String> = emptyMap(), hmac: String?, tag: String? = null, ignoreHttpError: Boolean = false) =
    Http.get(toString(), headers, tag, hmac, ignoreHttpError)

fun String.httpPost(headers: Map<String, String> = emptyMap(), body: String, hmac: String? = null, tag: String? = null) = Http.post(this, headers, body, tag, hmac)
