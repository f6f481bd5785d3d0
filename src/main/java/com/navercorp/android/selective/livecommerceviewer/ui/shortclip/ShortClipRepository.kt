/*
 * Wraps the network calls behind the short-clip viewer: clip info and counts, paged clip lists,
 * playback info, likes, PV/DT/LCS beacons and host or other-service alarm settings. Each method
 * calls ApiClientProvider.api() (or the LCS client) at call time and hands back the service result
 * without holding state. Suspend methods serve coroutine callers. The other-service alarm methods
 * instead chain RxJava Flowables: they read the broadcaster's current status, send only the on/off
 * requests that status calls for, and return a Disposable from subscribeDisposableIoMain. Request
 * bodies are built by serializing a model with toJsonObject and sending the string as
 * application/json.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import com.navercorp.android.selective.livecommerceviewer.api.lcs.ShoppingLiveLcsClient
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.subscribeDisposableIoMain
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipLikeCreate
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipLikeResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipPagerResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult

import app.network.api.ApiClientProvider

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import observer.BaseSubscriber

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/**
 * Has no fields, so instances are interchangeable and each call looks up the API afresh instead of
 * caching a client.
 */
class ShortClipRepository {

    suspend fun loadShortClipInfo(
        shortClipId: Long,
        tr: String
    ): ShoppingLiveViewerShortClipResult {
        return ApiClientProvider.api()
            .requestShortClipInfo(shortClipId, tr)
    }

    suspend fun loadShortClipCount(
        shortClipId: Long
    ): ShoppingLiveViewerShortClipCountResult {
        return ApiClientProvider.api()
            .requestShortClipCount(shortClipId)
    }

    suspend fun sendShortClipPv(
        request: ShoppingLiveViewerShortClipPvRequest
    ): Response<Unit> {
        // The PV model is serialized to a JSON string here rather than passed to the API, so the
        // endpoint receives a raw application/json body; callers get the bare Response to check
        // the status.
        val requestBody = request.toJsonObject().toString()
            .toRequestBody("application/json".toMediaType())
        return ApiClientProvider.api()
            .requestPv(requestBody)
    }

    /**
     * Pages forward from shortClipId using nextKey; loadShortClipsBefore sends prevKey instead and
     * loadFirstShortClipPage sends no key, otherwise all three share the same result type.
     */
    suspend fun loadShortClipsAfter(
        shortClipId: Long,
        nextKey: String
    ): ShoppingLiveViewerShortClipPagerResult {
        return ApiClientProvider.api()
            .requestShortClipPagerWithNextKey(shortClipId, nextKey)
    }

    suspend fun loadShortClipsBefore(
        shortClipId: Long,
        prevKey: String
    ): ShoppingLiveViewerShortClipPagerResult {
        return ApiClientProvider.api()
            .requestShortClipPagerWithPrevKey(shortClipId, prevKey)
    }

    suspend fun loadFirstShortClipPage(
        shortClipId: Long
    ): ShoppingLiveViewerShortClipPagerResult {
        return ApiClientProvider.api()
            .requestShortClipPagerWithoutKey(shortClipId)
    }

    suspend fun loadVideoPlayHlsInfo(
        vid: String
    ): ShoppingLiveVideoPlayBackResult {
        return ApiClientProvider.api()
            .requestVideoPlayHlsInfo(vid)
    }


    /**
     * The single id is wrapped in a one-element array for the request, and the returned map is
     * passed through unchanged for the caller to look up its entry.
     */
    suspend fun loadHostServiceAlarmStatus(
        id: Long
    ): Map<String, Boolean> {
        return ApiClientProvider.api()
            .requestHostServiceAlarmStatus(arrayOf(id))
    }

    suspend fun likeShortClip(id: Int, count: Int, status: String): ShoppingLiveViewerShortClipLikeResult {
        // The like body is built from status and count in that constructor order, then sent as
        // JSON together with the clip id in the request.
        val requestBody = ShoppingLiveViewerShortClipLikeCreate(status, count).toJsonObject().toString()
            .toRequestBody("application/json".toMediaType())
        return ApiClientProvider.api()
            .requestLike(id, requestBody)
    }

    suspend fun sendShortClipDt(request: ShoppingLiveViewerShortClipDtRequest): Response<Unit> {
        val requestBody = request.toJsonObject().toString()
            .toRequestBody("application/json".toMediaType())
        return ApiClientProvider.api()
            .requestDt(requestBody)
    }

    suspend fun loadLcs(url: String): Response<Unit> {
        // Goes through ShoppingLiveLcsClient with a full URL rather than ApiClientProvider, and
        // only the Response status is meaningful.
        return ShoppingLiveLcsClient.createApi()
            .requestLcs(url)
    }

    fun subscribeOtherServiceAlarmStatus(
        id: Long,
        subscriber: BaseSubscriber<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>
    ): Disposable {
        // Rx counterpart of the status lookup: the one-element id array returns a map keyed by id
        // string, delivered to subscriber.
        return ApiClientProvider.api()
            .requestOtherServiceAlarmStatus(arrayOf(id))
            .subscribeDisposableIoMain(subscriber)
    }

    // Turns the other-service alarm on, subscribing zzim first when it is not yet on
    fun subscribeOtherServiceAlarmOn(
        broadcasterId: Long,
        broadcastId: Long,
        smartNotificationAccepted: Boolean,
        nightPushAccepted: Boolean,
        from: String?,
        subscriber: BaseSubscriber<ShoppingLiveOtherServiceAlarmResult>
    ): Disposable {
        return ApiClientProvider.api()
            .requestOtherServiceAlarmStatus(arrayOf(broadcasterId))
            .flatMap { statusMap ->
                val status = statusMap[broadcasterId.toString()]
                if (status?.newsOn == true) {
                    if (status.zzim == true) {
                        // News and zzim are both already on, so no request is sent and an empty
                        // result is emitted directly.
                        Flowable.just(ShoppingLiveOtherServiceAlarmResult())
                    } else {
                        // News is on but zzim is not, so only zzim is turned on; its reply is
                        // replaced by an empty result to match the subscriber's type.
                        ApiClientProvider.api()
                            .requestOtherServiceZzimOn(broadcasterId, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                            .flatMap { Flowable.just(ShoppingLiveOtherServiceAlarmResult()) }
                    }
                } else if (status?.zzim == true ){
                    // Zzim is on but news is not, so only the alarm request is needed and its
                    // result goes straight to the subscriber.
                    ApiClientProvider.api()
                        .requestOtherServiceAlarmOn(broadcasterId, broadcastId, smartNotificationAccepted, nightPushAccepted, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                } else {
                    ApiClientProvider.api()
                        .requestOtherServiceZzimOn(broadcasterId, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                        .defaultIfEmpty(Unit)
                        .flatMap {
                            ApiClientProvider.api()
                                .requestOtherServiceAlarmOn(broadcasterId, broadcastId, smartNotificationAccepted, nightPushAccepted, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                        }
                }
            }
            .subscribeDisposableIoMain(subscriber)
    }

    // Turns the other-service alarm off, choosing the requests by the current news/zzim status
    fun subscribeOtherServiceAlarmToggle(
        channelNo: Long,
        broadcastId: Long,
        from: String?,
        subscriber: BaseSubscriber<Unit>
    ): Disposable {
        return ApiClientProvider.api()
            .requestOtherServiceAlarmStatus(arrayOf(channelNo))
            .flatMap { statusMap ->
                val status = statusMap[channelNo.toString()]
                // Only an explicit false matches here; a null status skips this branch and the
                // next and reaches the final branch.
                if (status?.newsOn == false) {
                    if (status.zzim == true) {
                        ApiClientProvider.api()
                            .requestOtherServiceZzimOff(channelNo, broadcastId, from)
                    } else {
                        // Nothing is on, so the stream completes without emitting and the
                        // subscriber never gets an item.
                        Flowable.empty<Unit>()
                    }
                } else if (status?.zzim == true) {
                    // Alarm off runs first and zzim off only after it emits, so a failed alarm-off
                    // call leaves zzim on.
                    ApiClientProvider.api()
                        .requestOtherServiceAlarmOff(channelNo, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                        .flatMap {
                            ApiClientProvider.api()
                                .requestOtherServiceZzimOff(channelNo, broadcastId, from)
                        }
                } else {
                    // Reached when zzim is not on and news is not off, including a missing status:
                    // zzim is turned on, then alarm off, then zzim off, in strict sequence.
                    ApiClientProvider.api()
                        .requestOtherServiceZzimOn(channelNo, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                        .defaultIfEmpty(Unit)
                        .flatMap {
                            ApiClientProvider.api()
                                .requestOtherServiceAlarmOff(channelNo, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
                                .flatMap {
                                    ApiClientProvider.api()
                                        .requestOtherServiceZzimOff(channelNo, broadcastId, from)
                                }
                        }
                }
            }
            .subscribeDisposableIoMain(subscriber)
    }

    /**
     * Returns Unit and drops whatever the request returns, so the caller gets no result back from
     * the server.
     */
    suspend fun turnOnHostServiceAlarm(broadcasterId: Long, broadcastId: Long, smartNotificationAccepted: Boolean, nightPushAccepted: Boolean, from: String?) {
        ApiClientProvider.api()
            .requestHostServiceAlarmOn(broadcasterId, broadcastId, smartNotificationAccepted, nightPushAccepted, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
    }

    suspend fun turnOffHostServiceAlarm(broadcasterId: Long, broadcastId: Long, from: String?) {
        ApiClientProvider.api()
            .requestHostServiceAlarmOff(broadcasterId, broadcastId, ShoppingLiveViewerSdkConfigsManager.getViewerServiceId(), from)
    }
}
