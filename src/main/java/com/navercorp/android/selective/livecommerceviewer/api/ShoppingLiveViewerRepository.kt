/*
 * Wraps the viewer's remote API calls in RxJava streams for live and replay screens, fetching the
 * API object from ApiClientProvider.getApi() anew in each method. Calls come in three forms. Some
 * return a Single, Flowable or Completable after an applyIoMain extension, for the caller to
 * subscribe. Others subscribe a given BaseSubscriber at once and hand back the subscription, and
 * some of these also add it to a shared CompositeDisposable so clearDisposables or disposeAll can
 * cancel them together. The only other shared state is the user chat cursor, which getUserChatList
 * reads and rewrites on every success. The two other-service alarm methods first read a status
 * map, then chain further requests chosen from its flags.
 */
package com.navercorp.android.selective.livecommerceviewer.api

import com.navercorp.android.selective.livecommerceviewer.api.sandbox.ShoppingLiveViewerSandBoxApi
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ReplayCommentCursorResponse
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveCommentReportCreate
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveViewerCommentCreate
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveViewerLikeCreate
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveViewerLikeResult
import com.navercorp.android.selective.livecommerceviewer.common.model.live.ShoppingLiveViewerGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.common.model.live.ShoppingLiveViewerGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainCompletable
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainFlowable
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainSingle
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.getOrNull
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.subscribeDisposableIoMain
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.LiveExtraRequestParams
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
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplyAndFaqResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplyCommentResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveShareRebateUrlResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveSubtitleResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductDetailGiftResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductDetailPurchaseCartResult
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductOptionSelectResult

import app.network.api.ApiClientProvider

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import observer.BaseSubscriber

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each instance owns its tracked subscriptions, so whoever creates one should call
 * clearDisposables or disposeAll when done; otherwise tracked requests stay subscribed.
 */
class ShoppingLiveViewerRepository {

	companion object {
		/**
		 * Holds the class's simple name, for use as a log tag; nothing in this class reads it.
		 */
		val TAG: String = ShoppingLiveViewerRepository::class.java.simpleName
	}

	/**
	 * Cursor for paging the user chat list. It starts at 0, getUserChatList sends it as next, and
	 * after each success it is replaced by the server's next value. Because it is public and
	 * mutable, a caller can reset it, and two overlapping calls both send the same value.
	 */
	var nextUserChatList = 0L
	/**
	 * Tracks the subscriptions made by sendPv, subscribeReplayComments, subscribeReplayNotices,
	 * reportComment, createComment, createLiveNotice, postDeclaration, getShareRebateUrl,
	 * deleteLiveNotice and getExistDeclaration. The other subscribing methods only return their
	 * subscription, leaving the caller to dispose it.
	 */
	private val disposables = CompositeDisposable()

	/**
	 * Pairs the reply comment and FAQ emissions with Flowable.zip, so a combined result appears
	 * only once both requests have emitted, and an error from either ends the combined stream. The
	 * reply list and the broadcast FAQ list are each reduced with getOrNull, while the fixed FAQ
	 * passes through unchanged. Both sources already went through applyIoMainFlowable, and the
	 * zipped stream goes through it again.
	 */
	fun getReplyAndFaq(liveId: Long) = Flowable.zip(
		getReplyComments(liveId= liveId),
		getFaqs(liveId= liveId),
		BiFunction { liveReply: ShoppingLiveReplyCommentResult, liveFaq: ShoppingLiveFaqListResult ->
			ShoppingLiveReplyAndFaqResult(
				latestComment = liveReply.list.getOrNull(),
				latestFaq = liveFaq.broadcastFaqs.getOrNull(),
				fixedFaq = liveFaq.fixedFaq
			)
		})
		.applyIoMainFlowable()

	fun getGroupLiveCount(id: Long) = ApiClientProvider.getApi()
		.requestGroupLiveCount(id = id)
		.applyIoMainSingle()

	fun getGroupLiveInfo(id: Long, broadcastId: Long) = ApiClientProvider.getApi()
		.requestGroupLiveInfo(id = id, broadcastId = broadcastId)
		.applyIoMainSingle()

	/**
	 * Subscribes the given subscriber immediately and returns the subscription without tracking
	 * it. The viewer service id is read from the SDK config at call time rather than taken as a
	 * parameter.
	 */
	fun setHostServiceAlarmOff(broadcasterId: Long, broadcastId: Long, from: String, subscriber: BaseSubscriber<Void>) = ApiClientProvider.getApi()
		.requestHostServiceAlarmOff(broadcasterId = broadcasterId, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
		.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * Same shape as setHostServiceAlarmOff but for turning the alarm on; both consent flags are
	 * forwarded unchanged.
	 */
	fun setHostServiceAlarmOn(broadcasterId: Long, broadcastId: Long, smartNotificationAccepted: Boolean, nightPushAccepted: Boolean, from: String, subscriber: BaseSubscriber<Void>) = ApiClientProvider.getApi()
		.requestHostServiceAlarmOn(broadcasterId = broadcasterId, broadcastId = broadcastId, smartNotificationAccepted = smartNotificationAccepted, nightPushAccepted = nightPushAccepted, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
		.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * The API takes an id array, so the single id is wrapped in a one-element array; the
	 * subscriber receives the whole returned map.
	 */
	fun getHostServiceAlarmStatus(id: Long, subscriber: BaseSubscriber<Map<String, Boolean>>) = ApiClientProvider.getApi()
		.requestHostServiceAlarmStatus(arrayOf(id))
		.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * externalServiceId defaults to null and is passed through as is.
	 */
	fun getInitConfigurations(liveId: Long, externalServiceId: String? = null) = ApiClientProvider.getApi()
		.requestInitConfigurations(liveId= liveId, externalServiceId = externalServiceId)
		.applyIoMainSingle()

	/**
	 * Builds the body by serializing a like-create object holding count and status to a JSON
	 * string, sent with an application/json content type.
	 */
	fun postLike(id: Int, count: Int, status: String) = ApiClientProvider.getApi()
		.requestLike(id = id, requestBody = ShoppingLiveViewerLikeCreate(count = count, status = status).toJsonObject().toString()
			.toRequestBody(contentType = "application/json".toMediaTypeOrNull()))
		.applyIoMainSingle()

	/**
	 * from defaults to null and arProduct to false, while tr has no default and must be supplied.
	 */
	fun getLiveInfo(liveId: Long, from: String? = null, tr: String, arProduct: Boolean = false) = ApiClientProvider.getApi()
		.requestLiveInfo(liveId= liveId, from = from, tr = tr, arProduct = arProduct)
		.applyIoMainFlowable()

	fun getLivePager(liveId: Long, body: RequestBody) = ApiClientProvider.getApi()
		.requestLivePager(liveId= liveId, body = body)
		.applyIoMainSingle()

	/**
	 * Sends the current cursor, and in doOnSuccess, ahead of applyIoMainSingle, stores the
	 * response's next value. Example: with the cursor at 0, a response whose next is 250 makes the
	 * following call send 250. A null next resets the cursor to 0, and a failed call leaves it
	 * unchanged.
	 */
	fun getUserChatList(liveId: Long) = ApiClientProvider.getApi()
		.requestUserChatList(liveId = liveId, next = nextUserChatList)
		.doOnSuccess { nextUserChatList = it.next ?: 0 }
		.applyIoMainSingle()

	/**
	 * The coupon ids are sent as given, and the caller only sees completion or an error.
	 */
	fun applyMembersCoupons(channelNo: Long, couponIdList: List<String>) = ApiClientProvider.getApi()
		.requestMembersCoupons(channelNo = channelNo, couponIdList = couponIdList)
		.applyIoMainCompletable()

	fun getLiveNotificationSubscribe(nightPushAccepted: Boolean) = ApiClientProvider.getApi()
		.requestLiveNotificationSubscribe(nightPushAccepted = nightPushAccepted, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId)
		.applyIoMainFlowable()

	/**
	 * Looks up the channel's entry in the status map by its number as a string, so channel 77 is
	 * read under "77". It then picks a request chain from the entry's newsOn and zzim flags. With
	 * newsOn false and zzim true, only the zzim-off request is sent. With newsOn false and zzim
	 * not true, nothing is sent.
	 */
	fun toggleOtherServiceAlarmStatus(channelNo: Long, broadcastId: Long, from: String, subscriber: BaseSubscriber<Unit>) = ApiClientProvider.getApi()
		.requestOtherServiceAlarmStatus(arrayOf(channelNo))
		.flatMap { map ->
			val result = map[channelNo.toString()]
			if (result?.newsOn == false) {
				// Here result cannot be null, because result?.newsOn can equal false only when
				// result exists; that is why result.zzim needs no safe call.
				if (result.zzim == true) {
					ApiClientProvider.getApi()
						.requestOtherServiceZzimOff(channelNo = channelNo, broadcastId = broadcastId, from = from)
				} else {
					// Completes without emitting, so the subscriber receives completion with no
					// value.
					Flowable.empty()
				}
			} else if (result?.zzim == true) {
				ApiClientProvider.getApi()
					.requestOtherServiceAlarmOff(channelNo = channelNo, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
					.flatMap {
						ApiClientProvider.getApi()
							.requestOtherServiceZzimOff(channelNo = channelNo, broadcastId = broadcastId, from = from)
					}
			} else {
				// the zzim request may complete without emitting, so Unit is supplied to continue the chain
				ApiClientProvider.getApi()
					.requestOtherServiceZzimOn(channelNo = channelNo, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
					.defaultIfEmpty(Unit)
					.flatMap {
						// Runs after the zzim-on request emits, or after it completes empty thanks
						// to defaultIfEmpty. This branch covers a missing status entry, and also
						// an entry whose newsOn is not false and whose zzim is not true.
						ApiClientProvider.getApi()
							.requestOtherServiceAlarmOff(channelNo = channelNo, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
							.flatMap {
								ApiClientProvider.getApi()
									.requestOtherServiceZzimOff(channelNo = channelNo, broadcastId = broadcastId, from = from)
							}
					}
			}
		}
		.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * Reads the same status map, keyed by the channel number as a string, and sends only the
	 * requests whose flag is not already true. Zzim on is sent when zzim is not true, and alarm on
	 * when newsOn is not true. The two consent flags go only to the alarm-on request.
	 */
	fun subscribeOtherServiceAlarm(
		channelNo: Long,
		broadcastId: Long,
		smartNotificationAccepted: Boolean,
		nightPushAccepted: Boolean,
		from: String,
		subscriber: BaseSubscriber<ShoppingLiveOtherServiceAlarmResult>
	) = ApiClientProvider.getApi()
		.requestOtherServiceAlarmStatus(arrayOf(channelNo))
		.flatMap { map ->
			val result = map[channelNo.toString()]
			if (result?.newsOn == true) {
				if (result.zzim == true) {
					// Both flags are already true, so a default result object is emitted without
					// any further request.
					Flowable.just(ShoppingLiveOtherServiceAlarmResult())
				} else {
					// The zzim-on response is replaced by a default result object; if that request
					// completes without emitting, no result reaches the subscriber.
					ApiClientProvider.getApi()
						.requestOtherServiceZzimOn(channelNo = channelNo, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
						.flatMap { Flowable.just(ShoppingLiveOtherServiceAlarmResult()) }
				}
			} else if (result?.zzim == true) {
				// Only the alarm is off here, and the subscriber receives the alarm-on response
				// itself.
				ApiClientProvider.getApi().requestOtherServiceAlarmOn(channelNo = channelNo, broadcastId = broadcastId, smartNotificationAccepted = smartNotificationAccepted, nightPushAccepted = nightPushAccepted, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
			} else {
				// Reached when there is no entry or neither flag is true. Zzim on is requested
				// first, and defaultIfEmpty(Unit) lets an empty completion still trigger the
				// alarm-on request.
				ApiClientProvider.getApi()
					.requestOtherServiceZzimOn(channelNo = channelNo, broadcastId = broadcastId, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
					.defaultIfEmpty(Unit)
					.flatMap {
						ApiClientProvider.getApi()
							.requestOtherServiceAlarmOn(channelNo = channelNo, broadcastId = broadcastId, smartNotificationAccepted = smartNotificationAccepted, nightPushAccepted = nightPushAccepted, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, from = from)
					}
			}
		}.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * Passes the full status map for a one-element id array to the subscriber, with no follow-up
	 * requests.
	 */
	fun getOtherServiceAlarmStatus(
		id: Long, subscriber: BaseSubscriber<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>
	) = ApiClientProvider.getApi()
		.requestOtherServiceAlarmStatus(arrayOf(id))
		.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * A null id produces a default result through Single.just with no network request; that
	 * fallback skips applyIoMainSingle and emits as soon as it is subscribed.
	 */
	fun getVideoPlayBack(liveId: Long?): Single<ShoppingLiveVideoPlayBackResult> {
		return liveId?.let {
			ApiClientProvider.getApi()
				.requestPlayBack(liveId = it)
				.applyIoMainSingle()
		} ?: Single.just(ShoppingLiveVideoPlayBackResult())
	}

	/**
	 * The body is built by the caller and passed through unchanged, as in the gift, eye and
	 * purchase calls below.
	 */
	fun addProductOnCart(broadcastId: Long, productKey: String, body: RequestBody) = ApiClientProvider.getApi()
		.requestProductOnCart(broadcastId = broadcastId, productKey = productKey, body = body)
		.applyIoMainSingle()

	fun addProductOnGift(broadcastId: Long, productKey: String, body: RequestBody) = ApiClientProvider.getApi()
		.requestProductOnGift(broadcastId = broadcastId, productKey = productKey, body = body)
		.applyIoMainSingle()

	/**
	 * Unlike the cart, gift and purchase calls, this one returns a Completable, so callers get
	 * only success or an error.
	 */
	fun addProductOnEye(broadcastId: Long, productKey: String, body: RequestBody) = ApiClientProvider.getApi()
		.requestProductOnEye(broadcastId = broadcastId, productKey = productKey, body = body)
		.applyIoMainCompletable()

	fun getProductOptionSelect(broadcastId: Long, productKey: String) = ApiClientProvider.getApi()
		.requestProductOptionSelect(broadcastId = broadcastId, productKey = productKey)
		.applyIoMainSingle()

	fun addProductOnPurchase(broadcastId: Long, productKey: String, body: RequestBody) = ApiClientProvider.getApi()
		.requestProductOnPurchase(broadcastId = broadcastId, productKey = productKey, body = body)
		.applyIoMainSingle()

	fun getPromotions(liveId: Long) = ApiClientProvider.getApi()
		.requestPromotions(liveId= liveId)
		.applyIoMainSingle()

	/**
	 * Subscribes right away and adds the subscription to disposables, so clearDisposables cancels
	 * a page view request still in flight. The viewer service id comes from the SDK config.
	 */
	fun sendPv(liveId: Long, from: String, replay: Boolean, srk: String, statUniqueId: String, status: String, eventBroadcast: Boolean, subscriber: BaseSubscriber<Void>) =
		ApiClientProvider.getApi()
			.requestPv(liveId= liveId, from = from, replay = replay, srk = srk, statUniqueId = statUniqueId, status = status,
				viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId, eventBroadcast = eventBroadcast)
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)

	/**
	 * By default this sends zero cursor values, a size of 100 and no earlier comments; any cursor
	 * values given are passed through unchanged. The subscription is tracked.
	 */
	fun subscribeReplayComments(
		id: Int,
		includeBeforeComment: Boolean = false,
		lastCommentNo: Long = 0,
		lastCreatedAtMilli: Long = 0,
		size: Int = 100,
		subscriber: BaseSubscriber<ReplayCommentCursorResponse>
	) {
		ApiClientProvider.getApi()
			.requestReplayComments(id = id, includeBeforeComment = includeBeforeComment, lastCommentNo = lastCommentNo, lastCreatedAtMilli = lastCreatedAtMilli, size = size)
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	/**
	 * CompositeDisposable.clear disposes every tracked subscription but keeps the container
	 * usable, so methods called afterwards still track their new subscriptions.
	 */
	fun clearDisposables() {
		disposables.clear()
	}

	/**
	 * CompositeDisposable.dispose also marks the container as disposed. Any subscription a tracked
	 * method adds afterwards is disposed at once, so those methods stop delivering results on this
	 * instance.
	 */
	fun disposeAll() {
		disposables.dispose()
	}

	/**
	 * isMy defaults to false, and the viewer service id is read from the SDK config.
	 */
	fun getReplayExtras(liveId: Long, from: String, isMy: Boolean = false, tr: String) = ApiClientProvider.getApi()
		.requestReplayExtras(liveId= liveId, from = from, isMy = isMy, tr = tr, viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId)
		.applyIoMainFlowable()

	fun getClip(liveId: Long) = ApiClientProvider.getApi()
		.requestClip(liveId = liveId)
		.applyIoMainFlowable()

	/**
	 * The paging value next and the includeBefore flag are sent as given, and the subscription is
	 * tracked.
	 */
	fun subscribeReplayNotices(
		id: Long,
		includeBefore: Boolean,
		next: Long,
		subscriber: BaseSubscriber<ShoppingLiveReplayNoticeResult>
	) {
		ApiClientProvider.getApi()
			.requestReplayNotices(id = id, includeBefore = includeBefore, next = next)
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	/**
	 * Builds a JSON body holding only the comment number and tracks the subscription.
	 */
	fun reportComment(id: Long, commentNo: Long, subscriber: BaseSubscriber<Void>) {
		ApiClientProvider.getApi()
			.requestCommentReport(id, ShoppingLiveCommentReportCreate(commentNo = commentNo).toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull()))
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	/**
	 * Unlike the replay comment and notice calls, this subscription is returned but not added to
	 * disposables.
	 */
	fun getReplayProducts(liveId: Long, from: String, includeBefore: Boolean, next: Long, tr: String, subscriber: BaseSubscriber<ShoppingLiveReplayProductResult>) =
		ApiClientProvider.getApi()
			.requestReplayProducts(liveId= liveId, from = from, includeBefore = includeBefore, next = next, tr = tr)
			.subscribeDisposableIoMain(subscriber = subscriber)

	/**
	 * Only getReplyAndFaq uses this, and it relies on the defaults: no next value and a size of
	 * 20.
	 */
	private fun getReplyComments(liveId: Long, next: Long? = null, size: Int = 20) = ApiClientProvider.getApi()
		.requestReplyComments(liveId= liveId, next = next, size = size)
		.applyIoMainFlowable()

	/**
	 * Only getReplyAndFaq uses this request.
	 */
	private fun getFaqs(liveId: Long) = ApiClientProvider.getApi()
		.requestFaqs(liveId= liveId)
		.applyIoMainFlowable()

	/**
	 * Builds a comment-create object from contents and commentType, reads its
	 * displayNickNameIfLiveSolution value and sends that as the JSON body. The status goes as a
	 * separate parameter, and the subscription is tracked.
	 */
	fun createComment(id: Int, contents: String, status: String, commentType: String, subscriber: BaseSubscriber<ShoppingLiveUserChatResult>) {
		ApiClientProvider.getApi()
			.requestCreateComment(id = id, comment = ShoppingLiveViewerCommentCreate(contents, commentType).displayNickNameIfLiveSolution.toJsonObject().toString()
				.toRequestBody(contentType = "application/json".toMediaTypeOrNull()), status = status)
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	/**
	 * Serializes the whole notice object to JSON as the body and tracks the subscription.
	 */
	fun createLiveNotice(liveNotice: ShoppingLiveNoticeResult, subscriber: BaseSubscriber<ShoppingLiveNoticeResult>) {
		ApiClientProvider.getApi()
			.requestCreateLiveNotice(liveNotice = liveNotice.toJsonObject().toString().toRequestBody(contentType = "application/json".toMediaTypeOrNull()))
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	/**
	 * The caller builds the body, and the subscription is tracked.
	 */
	fun postDeclaration(liveId: Long, requestBody: RequestBody, subscriber: BaseSubscriber<Void>) = ApiClientProvider.getApi()
		.requestDeclaration(liveId= liveId, requestBody = requestBody)
		.subscribeDisposableIoMain(subscriber = subscriber)
		.addTo(disposables = disposables)

	fun getShareRebateUrl(liveId: Long, subscriber: BaseSubscriber<ShoppingLiveShareRebateUrlResult>) = ApiClientProvider.getApi()
		.requestShareRebateUrl(liveId= liveId)
		.subscribeDisposableIoMain(subscriber = subscriber)
		.addTo(disposables = disposables)

	/**
	 * Sends both ids as given and tracks the subscription.
	 */
	fun deleteLiveNotice(noticeId: Int, broadcastId: Int, subscriber: BaseSubscriber<Void>) {
		ApiClientProvider.getApi()
			.requestDeleteLiveNotice(noticeId = noticeId, broadcastId = broadcastId)
			.subscribeDisposableIoMain(subscriber = subscriber)
			.addTo(disposables = disposables)
	}

	fun getSubtitleValid(liveId: Long) = ApiClientProvider.getApi()
		.requestSubtitleValid(liveId= liveId)
		.applyIoMainSingle()

	/**
	 * collectDurationTime defaults to false, the viewer service id comes from the SDK config, and
	 * the caller sees only completion or an error.
	 */
	fun postDurationTime(liveId: Long, durationTime: Int, statUniqueId: String, status: String, collectDurationTime: Boolean = false) =
		ApiClientProvider.getApi()
			.requestDurationTime(liveId= liveId, durationTime = durationTime, statUniqueId = statUniqueId, status = status, collectDurationTime = collectDurationTime,
				viewerServiceId = ShoppingLiveViewerSdkConfigsManager.viewerServiceId)
			.applyIoMainCompletable()

	/**
	 * Flowable counterpart of getVideoPlayBack, keyed by a video id. A null id emits one default
	 * result without a request and without applyIoMainFlowable.
	 */
	fun getVideoPlayHlsInfo(vid: String?): Flowable<ShoppingLiveVideoPlayBackResult> {
		return vid?.let {
			ApiClientProvider.getApi()
				.requestVideoPlayHlsInfo(vid = it)
				.applyIoMainFlowable()
		} ?: Flowable.just(ShoppingLiveVideoPlayBackResult())
	}

	fun getEventBanner(liveId: Long) = ApiClientProvider.getApi()
		.requestEventBanner(liveId= liveId)
		.applyIoMainFlowable()

	/**
	 * The subscriber's type allows the Boolean result to be null; the subscription is tracked.
	 */
	fun getExistDeclaration(liveId: Long, subscriber: BaseSubscriber<Boolean?>) = ApiClientProvider.getApi()
		.requestExistDeclaration(liveId= liveId)
		.subscribeDisposableIoMain(subscriber = subscriber)
		.addTo(disposables = disposables)

	/**
	 * All four values may be null and are passed through unchanged.
	 */
	fun getExternalLinkTrack(fm: String?, sn: String?, ea: String?, slCtx: String?) = ApiClientProvider.getApi()
		.requestExternalLinkTrack(fm = fm, sn = sn, ea = ea, slCtx = slCtx)
		.applyIoMainSingle()

	/**
	 * Copies each field of the request params into a separate argument. A few are renamed on the
	 * way: shareRebatePolicy becomes rebatePolicy, liveSubscribeInfo becomes subscribeInfo and
	 * polling becomes hasPolling. Unlike elsewhere in this class, the viewer service id comes from
	 * the params rather than the SDK config.
	 */
	fun getExtras(
		liveId: Long,
		requestParams: LiveExtraRequestParams
	) = ApiClientProvider.getApi()
		.requestExtras(liveId= liveId,
			statUniqueId = requestParams.statUniqueId,
			coupons = requestParams.coupons,
			eventSupplyInfo = requestParams.eventSupplyInfo,
			extraAuthority = requestParams.extraAuthority,
			extraCount = requestParams.extraCount,
			following = requestParams.following,
			hasBridge = requestParams.hasBridge,
			recentNotice = requestParams.recentNotice,
			rewardConfig = requestParams.rewardConfig,
			rebatePolicy = requestParams.shareRebatePolicy,
			benefits = requestParams.benefits,
			subscribeInfo = requestParams.liveSubscribeInfo,
			replyCommentCount = requestParams.replyCommentCount,
			viewerServiceId = requestParams.viewerServiceId,
			hasPolling = requestParams.polling,
			extraPollingInterval = requestParams.extraPollingInterval,
			commentPollingInterval = requestParams.commentPollingInterval,
			tr = requestParams.tr
		)
		.applyIoMainFlowable()
}
