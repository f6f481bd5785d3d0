/*
 * Turns a QoE policy HTTP response into a Policy: the JSON body is parsed, its host and path
 * become one report URI, and that URI backs tracking entries for the quality and error topics,
 * stamped with a new transaction id and the current time.
 */
package com.naver.prismplayer.analytics.qoe

import android.net.Uri
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.parseJson
import io.reactivex.functions.Function

internal class PolicyMapper(private val qualityType: String) : Function<HttpResponse, Policy> {
    override fun apply(response: HttpResponse): Policy {
        val qoePolicy = response.body.parseJson(QoePolicyResponse::class.java).qoePolicy
        val uri = Uri.Builder()
            .scheme(QoeApi.preferQoeScheme ?: "https").let {
                // authority() percent-encodes the host while encodedAuthority() keeps it verbatim;
                // trimming the slashes here and below avoids a doubled slash at the join.
                if (QoeApi.encodeHost) {
                    it.authority(qoePolicy.host.removeSuffix("/"))
                } else {
                    it.encodedAuthority(qoePolicy.host.removeSuffix("/"))
                }
            }
            .appendEncodedPath(qoePolicy.path.removePrefix("/"))
            .toString()
        // one tracking entry per topic, both sharing the same endpoint and time table
        val tracking = StatPolicy(qualityType, "", qoePolicy.timeTable, uri).let {
            Tracking(listOf(it.copy(topic = "quality"), it.copy(topic = "error")))
        }
        return Policy(generateTransactionId(), now(), tracking)
    }
}
