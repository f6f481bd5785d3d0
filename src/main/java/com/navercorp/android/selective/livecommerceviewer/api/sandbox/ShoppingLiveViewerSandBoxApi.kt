package com.navercorp.android.selective.livecommerceviewer.api.sandbox

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ReplayCommentCursorResponse
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveViewerLikeResult
import com.navercorp.android.selective.livecommerceviewer.common.model.live.ShoppingLiveViewerGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.common.model.live.ShoppingLiveViewerGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.LiveNotificationSubscribeResponse
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveEventBannerResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveFaqListResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLivePagerResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayNoticeResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayProductResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplyCommentResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveShareRebateUrlResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveSubtitleResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductDetailGiftResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductDetailPurchaseCartResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductOptionSelectResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The viewer's REST API of lives, replays, chat, products and alarms (relative to ApiEndpoints.getBaseUrl()). */
interface ShoppingLiveViewerSandBoxApi {
    @GET("v1/broadcast/{liveId}")
    fun requestLiveInfo(@Path("liveId") liveId: Long, @Query("from") from: String?, @Query("tr") tr: String, @Query("arProduct") arProduct: Boolean): Flowable<ShoppingLiveInfoResult>

    @GET("v1/broadcast/{liveId}/init-configurations")
    fun requestInitConfigurations(@Path("liveId") liveId: Long, @Query("externalServiceId") externalServiceId: String?): Single<ShoppingLiveInitConfigurationResult>

    @POST("v1/broadcast/{liveId}/pager")
    fun requestLivePager(@Path("liveId") liveId: Long, @Body body: RequestBody): Single<ShoppingLivePagerResult>

    @GET("v1/broadcast/{liveId}/extras")
    fun requestExtras(
        @Path("liveId") liveId: Long,
        @Query("statUniqueId") statUniqueId: String?,
        @Query("coupons") coupons: Boolean?,
        @Query("eventSupplyInfo") eventSupplyInfo: Boolean?,
        @Query("extraAuthority") extraAuthority: Boolean?,
        @Query("extraCount") extraCount: Boolean?,
        @Query("following") following: Boolean?,
        @Query("hasBridge") hasBridge: Boolean?,
        @Query("recentNotice") recentNotice: Boolean?,
        @Query("rewardConfig") rewardConfig: Boolean?,
        @Query("shareRebatePolicy") rebatePolicy: Boolean?,
        @Query("benefits") benefits: Boolean?,
        @Query("liveSubscribeInfo") subscribeInfo: Boolean?,
        @Query("replyCommentCount") replyCommentCount: Boolean?,
        @Query("viewerServiceId") viewerServiceId: String?,
        @Query("polling") hasPolling: Boolean?,
        @Query("extraPollingInterval") extraPollingInterval: Boolean?,
        @Query("commentPollingInterval") commentPollingInterval: Boolean?,
        @Query("tr") tr: String?,
    ): Flowable<ShoppingLiveExtraResult>

    @GET("v1/broadcast/{liveId}/playback")
    fun requestPlayBack(@Path("liveId") liveId: Long): Single<ShoppingLiveVideoPlayBackResult>

    @GET("v1/video/hls-url")
    fun requestVideoPlayHlsInfo(@Query("vid") vid: String): Flowable<ShoppingLiveVideoPlayBackResult>

    @GET("v1/broadcast/{liveId}/clip")
    fun requestClip(@Path("liveId") liveId: Long): Flowable<ShoppingLiveClipResult>

    @GET("v1/broadcast/{liveId}/replay-extras")
    fun requestReplayExtras(@Path("liveId") liveId: Long, @Query("from") from: String, @Query("isMy") isMy: Boolean, @Query("tr") tr: String, @Query("viewerServiceId") viewerServiceId: String): Flowable<ShoppingLiveReplayExtraResult>

    @GET("v1/broadcast/{id}/replay-notices")
    fun requestReplayNotices(@Path("id") id: Long, @Query("includeBefore") includeBefore: Boolean, @Query("next") next: Long): Flowable<ShoppingLiveReplayNoticeResult>

    @GET("v1/broadcast/{liveId}/replay-products")
    fun requestReplayProducts(@Path("liveId") liveId: Long, @Query("from") from: String, @Query("includeBefore") includeBefore: Boolean, @Query("next") next: Long, @Query("tr") tr: String): Flowable<ShoppingLiveReplayProductResult>

    @GET("v1/broadcast/{id}/replay-comments")
    fun requestReplayComments(@Path("id") id: Int, @Query("includeBeforeComment") includeBeforeComment: Boolean, @Query("lastCommentNo") lastCommentNo: Long, @Query("lastCreatedAtMilli") lastCreatedAtMilli: Long, @Query("size") size: Int): Flowable<ReplayCommentCursorResponse>

    @GET("v1/broadcast/{liveId}/reply-comments")
    fun requestReplyComments(@Path("liveId") liveId: Long, @Query("next") next: Long?, @Query("size") size: Int): Flowable<ShoppingLiveReplyCommentResult>

    @GET("v1/broadcast/{liveId}/faqs")
    fun requestFaqs(@Path("liveId") liveId: Long): Flowable<ShoppingLiveFaqListResult>

    @GET("v1/broadcast/{liveId}/comments")
    fun requestUserChatList(@Path("liveId") liveId: Long, @Query("next") next: Long): Single<ShoppingLiveUserChatListResult>

    @POST("v1/broadcast/{id}/comment")
    fun requestCreateComment(@Path("id") id: Int, @Body comment: RequestBody, @Query("status") status: String): Flowable<ShoppingLiveUserChatResult>

    @POST("v1/broadcast/{id}/comment-report")
    fun requestCommentReport(@Path("id") id: Long, @Body body: RequestBody): Flowable<Void>

    @POST("v1/notice")
    fun requestCreateLiveNotice(@Body liveNotice: RequestBody): Flowable<ShoppingLiveNoticeResult>

    @DELETE("v1/broadcast/{broadcastId}/notice/{noticeId}")
    fun requestDeleteLiveNotice(@Path("noticeId") noticeId: Int, @Path("broadcastId") broadcastId: Int): Flowable<Void>

    @POST("v1/broadcast/{id}/like")
    fun requestLike(@Path("id") id: Int, @Body requestBody: RequestBody): Single<ShoppingLiveViewerLikeResult>

    @POST("v1/broadcast/{liveId}/events/view")
    fun requestPv(@Path("liveId") liveId: Long, @Query("from") from: String, @Query("replay") replay: Boolean, @Query("srk") srk: String, @Query("statUniqueId") statUniqueId: String, @Query("status") status: String, @Query("viewerServiceId") viewerServiceId: String, @Query("eventBroadcast") eventBroadcast: Boolean): Flowable<Void>

    @POST("v1/broadcast/{id}/events/duration-time")
    fun requestDurationTime(@Path("id") liveId: Long, @Query("durationTime") durationTime: Int, @Query("statUniqueId") statUniqueId: String, @Query("status") status: String, @Query("collectDurationTime") collectDurationTime: Boolean, @Query("viewerServiceId") viewerServiceId: String): Completable

    @POST("v1/broadcast/{id}/declaration")
    fun requestDeclaration(@Path("id") liveId: Long, @Body requestBody: RequestBody): Flowable<Void>

    @GET("v1/broadcast/{id}/declaration")
    fun requestExistDeclaration(@Path("id") liveId: Long): Flowable<Boolean?>

    @GET("v1/broadcast/{liveId}/share-rebate-url")
    fun requestShareRebateUrl(@Path("liveId") liveId: Long): Flowable<ShoppingLiveShareRebateUrlResult>

    @GET("v1/broadcast/{liveId}/subtitles")
    fun requestSubtitleValid(@Path("liveId") liveId: Long): Single<ShoppingLiveSubtitleResult>

    @GET("v1/broadcast/{liveId}/event-banner")
    fun requestEventBanner(@Path("liveId") liveId: Long): Flowable<ShoppingLiveEventBannerResult>

    @GET("v1/broadcast/{liveId}/promotions")
    fun requestPromotions(@Path("liveId") liveId: Long): Single<ShoppingLivePromotionsResult>

    @GET("v1/external-link/track")
    fun requestExternalLinkTrack(@Query("fm") fm: String?, @Query("sn") sn: String?, @Query("ea") ea: String?, @Query("slCtx") slCtx: String?): Single<ShoppingLiveViewerExternalLinkTrackResult>

    @GET("v1/broadcast-group/{id}/count")
    fun requestGroupLiveCount(@Path("id") id: Long): Single<ShoppingLiveViewerGroupLiveCountResult>

    @GET("v1/broadcast-group/{id}")
    fun requestGroupLiveInfo(@Path("id") id: Long, @Query("broadcastId") broadcastId: Long): Single<ShoppingLiveViewerGroupLiveInfoResult>

    @POST("v1/broadcast/{broadcastId}/products/{productKey}/cart")
    fun requestProductOnCart(@Path("broadcastId") broadcastId: Long, @Path("productKey") productKey: String, @Body body: RequestBody): Single<ShoppingLiveProductDetailPurchaseCartResult>

    @POST("v1/broadcast/{broadcastId}/products/{productKey}/gift")
    fun requestProductOnGift(@Path("broadcastId") broadcastId: Long, @Path("productKey") productKey: String, @Body body: RequestBody): Single<ShoppingLiveProductDetailGiftResult>

    @POST("v1/broadcast/{broadcastId}/products/{productKey}/purchase")
    fun requestProductOnPurchase(@Path("broadcastId") broadcastId: Long, @Path("productKey") productKey: String, @Body body: RequestBody): Single<ShoppingLiveProductDetailPurchaseCartResult>

    @POST("v1/broadcast/{broadcastId}/products/{productKey}/eye")
    fun requestProductOnEye(@Path("broadcastId") broadcastId: Long, @Path("productKey") productKey: String, @Body body: RequestBody): Completable

    @GET("v1/broadcast/{broadcastId}/products/{productKey}/options")
    fun requestProductOptionSelect(@Path("broadcastId") broadcastId: Long, @Path("productKey") productKey: String): Single<ShoppingLiveProductOptionSelectResult>

    @POST("v1/members/{channelNo}/coupons")
    fun requestMembersCoupons(@Path("channelNo") channelNo: Long, @Query("couponIds") couponIdList: List<String>): Completable

    @POST("v1/live-notification/subscribe")
    fun requestLiveNotificationSubscribe(@Query("nightPushAccepted") nightPushAccepted: Boolean, @Query("viewerServiceId") viewerServiceId: String): Flowable<LiveNotificationSubscribeResponse>

    @GET("v1/member/is-followings")
    fun requestHostServiceAlarmStatus(@Query("targetMemberIds") ids: Array<Long>): Flowable<Map<String, Boolean>>

    @POST("v1/member/{memberId}/follow")
    fun requestHostServiceAlarmOn(@Path("memberId") broadcasterId: Long, @Query("broadcastId") broadcastId: Long, @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean, @Query("nightPushAccepted") nightPushAccepted: Boolean, @Query("viewerServiceId") viewerServiceId: String, @Query("from") from: String): Flowable<Void>

    @DELETE("v1/member/{memberId}/unfollow")
    fun requestHostServiceAlarmOff(@Path("memberId") broadcasterId: Long, @Query("broadcastId") broadcastId: Long, @Query("viewerServiceId") viewerServiceId: String, @Query("from") from: String): Flowable<Void>

    @GET("v1/members/is-zzim")
    fun requestOtherServiceAlarmStatus(@Query("channelNos") ids: Array<Long>): Flowable<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>

    @POST("v1/members/{channelNo}/zzim")
    fun requestOtherServiceZzimOn(@Path("channelNo") channelNo: Long, @Query("broadcastId") broadcastId: Long, @Query("viewerServiceId") viewerServiceId: String, @Query("from") from: String): Flowable<Unit>

    @DELETE("v1/members/{channelNo}/zzim")
    fun requestOtherServiceZzimOff(@Path("channelNo") channelNo: Long, @Query("broadcastId") broadcastId: Long, @Query("from") from: String): Flowable<Unit>

    @POST("v1/members/{channelNo}/news")
    fun requestOtherServiceAlarmOn(@Path("channelNo") channelNo: Long, @Query("broadcastId") broadcastId: Long, @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean, @Query("nightPushAccepted") nightPushAccepted: Boolean, @Query("viewerServiceId") viewerServiceId: String, @Query("from") from: String): Flowable<ShoppingLiveOtherServiceAlarmResult>

    @DELETE("v1/members/{channelNo}/news")
    fun requestOtherServiceAlarmOff(@Path("channelNo") channelNo: Long, @Query("broadcastId") broadcastId: Long, @Query("viewerServiceId") viewerServiceId: String, @Query("from") from: String): Flowable<ShoppingLiveOtherServiceAlarmResult>

    @GET("v1/broadcast/{liveId}/session-io")
    fun requestSessionIo(@Path("liveId") liveId: Long, @Query("statUniqueId") statUniqueId: String): Single<com.navercorp.android.selective.livecommerceviewer.common.livechat.model.LiveSessionIoResult>

    @POST("v1/broadcast/{liveId}/session-connected")
    fun requestSessionConnected(@Path("liveId") liveId: Long, @Query("statUniqueId") statUniqueId: String): Completable
}
