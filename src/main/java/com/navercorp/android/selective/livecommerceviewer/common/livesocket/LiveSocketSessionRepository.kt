/*
 * Wraps two live API calls for a socket session, each keyed by the live ID and stat unique ID. One
 * fetches session IO data as a Single and the other reports the session as connected as a
 * Completable. Both are passed through the shared applyIoMain helpers before they are returned.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livesocket

import app.network.api.ApiClientProvider
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainCompletable
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainSingle
import io.reactivex.Completable
import io.reactivex.Single

class LiveSocketSessionRepository {
    fun getSessionIo(liveId: Long, statUniqueId: String): Single<LiveSessionIoResult> =
        ApiClientProvider.liveApiClient.requestSessionIo(liveId, statUniqueId).applyIoMainSingle()

    /**
     * Emits no value, so callers learn only whether the request succeeded or failed.
     */
    fun connectSession(liveId: Long, statUniqueId: String): Completable =
        ApiClientProvider.liveApiClient.requestSessionConnected(liveId, statUniqueId)
            .applyIoMainCompletable()
}
