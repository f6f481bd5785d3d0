/*
 * Posts play count and play time reports as JSON on an I/O thread; a failed post is only logged.
 */
package com.naver.prismplayer.analytics.pcpt

import com.google.gson.GsonBuilder
import com.naver.prismplayer.analytics.pcpt.model.PctModel
import com.naver.prismplayer.analytics.pcpt.model.flatCallbackData
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.subscribeOnIo

private val GSON = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

/** Posts [model] as JSON to [path] under [endpoint]; without an endpoint nothing is sent. */
internal fun sendPct(endpoint: String?, path: String, model: PctModel) {
    endpoint ?: return
    // A trailing slash on the endpoint is dropped so the two parts join with one slash; e.g.
    // "api/" with "pc" gives "api/pc".
    Http.post("${endpoint.removeSuffix("/")}/$path", Http.headers(contentType = "application/json"), model.flatCallbackData(GSON), tag = "PCPT")
        .executeAsSingle()
        .subscribeOnIo()
        .subscribe({ }, { Logger2.warn("PCPT", "send : $it") })
}
