/*
 * Wraps the two QoE HTTP calls: fetching a policy, which PolicyMapper turns into a Policy, and
 * posting a report body. Both run on the IO scheduler and deliver on the UI thread.
 */
package com.naver.prismplayer.analytics.qoe

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.utils.observeOnUi
import com.naver.prismplayer.utils.subscribeOnIo
import io.reactivex.Single

internal object QoeApi {
    /**
     * PolicyMapper reads both flags when it builds the report URI.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var encodeHost = true

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var preferQoeScheme: String? = null

    fun policy(url: String, qualityType: String): Single<Policy> {
        // The policy URL's own scheme is sent in the Proto header, defaulting to https when none
        // parses out.
        val scheme = Uri.parse(url)?.scheme ?: "https"
        return Http.get(
            url,
            Http.headers(
                contentType = "application/json;charset=UTF-8",
                extras = mapOf("Proto" to scheme)
            ),
            tag = "QoE"
        ).executeAsSingle()
            .subscribeOnIo()
            .map(PolicyMapper(qualityType))
            .observeOnUi()
    }

    fun send(url: String, body: String): Single<HttpResponse> {
        return Http.post(
            url,
            Http.headers(
                contentType = "application/json;charset=UTF-8"
            ),
            body,
            tag = "QoE"
        ).executeAsSingle()
            .subscribeOnIo()
            .retry(2)
            .observeOnUi()
    }
}
