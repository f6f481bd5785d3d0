/*
 * Declares a Retrofit service for short-clip playback and the follow and alarm controls around it.
 * The methods fall into two groups. Suspend functions are called from coroutines and return
 * decoded bodies or a raw Response. Plain functions return RxJava Flowables for the channel
 * endpoints. Each method only describes a request, so a Retrofit instance with matching converters
 * and an Rx call adapter must build the implementation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipLikeResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipPagerResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerShortClipApi {

    /**
     * The three pager calls hit one endpoint and differ only in the cursor sent: nextKey, prevKey,
     * or none for the first page.
     */
    @GET("v1/shortclip/{shortclipId}/pager")
    suspend fun requestShortClipPagerWithNextKey(
        @Path("shortclipId") shortclipId: Long,
        @Query("nextKey") nextKey: String
    ): ShoppingLiveViewerShortClipPagerResult

    /**
     * The nextKey argument is sent under the prevKey query name.
     */
    @GET("v1/shortclip/{shortclipId}/pager")
    suspend fun requestShortClipPagerWithPrevKey(
        @Path("shortclipId") shortclipId: Long,
        @Query("prevKey") nextKey: String
    ): ShoppingLiveViewerShortClipPagerResult

    @GET("v1/shortclip/{shortclipId}/pager")
    suspend fun requestShortClipPagerWithoutKey(
        @Path("shortclipId") shortclipId: Long
    ): ShoppingLiveViewerShortClipPagerResult

    @GET("v1/shortclip/{shortclipId}/counts")
    suspend fun requestShortClipCount(
        @Path("shortclipId") shortClipId: Long
    ): ShoppingLiveViewerShortClipCountResult

    @GET("v1/shortclip/{shortclipId}")
    suspend fun requestShortClipInfo(
        @Path("shortclipId") shortClipId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveViewerShortClipResult

    /**
     * vid goes as a query parameter, not a path segment, so Retrofit URL-encodes it as a query
     * value.
     */
    @GET("v1/video/hls-url")
    suspend fun requestVideoPlayHlsInfo(
        @Query("vid") vid: String
    ): ShoppingLiveVideoPlayBackResult

    @POST("v1/shortclip/{shortclipId}/like")
    suspend fun requestLike(
        @Path("shortclipId") shortClipId: Int,
        @Body requestBody: RequestBody
    ): ShoppingLiveViewerShortClipLikeResult

    /**
     * Because this returns Response<Unit>, a non-2xx status does not throw; callers must check
     * isSuccessful, and any body is discarded.
     */
    @POST("v1/shortclip/events/view")
    suspend fun requestPv(
        @Body requestBody: RequestBody
    ): Response<Unit>

    /**
     * Same contract as requestPv: the caller builds the RequestBody, including its media type.
     */
    @POST("v1/shortclip/events/duration-time")
    suspend fun requestDt(
        @Body requestBody: RequestBody
    ): Response<Unit>

    /**
     * Retrofit repeats targetMemberIds once per array element, and an empty array sends no
     * parameter. The result map's keys are strings because JSON object keys are.
     */
    @GET("v1/member/is-followings")
    suspend fun requestHostServiceAlarmStatus(
        @Query("targetMemberIds") ids: Array<Long>,
    ): Map<String, Boolean>

    /**
     * A null from is left out of the query string entirely, and the two Boolean flags are sent as
     * true or false.
     */
    @POST("v1/member/{memberId}/follow")
    suspend fun requestHostServiceAlarmOn(
        @Path("memberId") memberId: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean,
        @Query("nightPushAccepted") nightPushAccepted: Boolean,
        @Query("viewerServiceId") viewerServiceId: String,
        @Query("from") from: String?,
    ): Response<Unit>

    @DELETE("v1/member/{memberId}/unfollow")
    suspend fun requestHostServiceAlarmOff(
        @Path("memberId") memberId: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("viewerServiceId") viewerServiceId: String,
        @Query("from") from: String?,
    ): Response<Unit>

    /**
     * Not suspend, so calling it returns a Flowable at once rather than suspending.
     */
    @GET("v1/members/is-zzim")
    fun requestOtherServiceAlarmStatus(
        @Query("channelNos") ids: Array<Long>,
    ): Flowable<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>

    /**
     * No request is sent until the Flowable is subscribed, and each subscription issues a fresh
     * call.
     */
    @POST("v1/members/{channelNo}/zzim")
    fun requestOtherServiceZzimOn(
        @Path("channelNo") channelNo: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("viewerServiceId") viewerServiceId: String,
        @Query("from") from: String?,
    ): Flowable<Unit>

    /**
     * Unlike requestOtherServiceZzimOn, sends no viewerServiceId.
     */
    @DELETE("v1/members/{channelNo}/zzim")
    fun requestOtherServiceZzimOff(
        @Path("channelNo") channelNo: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("from") from: String?,
    ): Flowable<Unit>

    /**
     * Mirrors requestHostServiceAlarmOn's parameters but targets a channel number and returns a
     * decoded result instead of a bare Response.
     */
    @POST("v1/members/{channelNo}/news")
    fun requestOtherServiceAlarmOn(
        @Path("channelNo") channelNo: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean,
        @Query("nightPushAccepted") nightPushAccepted: Boolean,
        @Query("viewerServiceId") viewerServiceId: String,
        @Query("from") from: String?,
    ): Flowable<ShoppingLiveOtherServiceAlarmResult>

    /**
     * Same shape as requestHostServiceAlarmOff; HTTP errors arrive through the Flowable's onError
     * rather than as a thrown exception.
     */
    @DELETE("v1/members/{channelNo}/news")
    fun requestOtherServiceAlarmOff(
        @Path("channelNo") channelNo: Long,
        @Query("broadcastId") broadcastId: Long,
        @Query("viewerServiceId") viewerServiceId: String,
        @Query("from") from: String?,
    ): Flowable<ShoppingLiveOtherServiceAlarmResult>
}
