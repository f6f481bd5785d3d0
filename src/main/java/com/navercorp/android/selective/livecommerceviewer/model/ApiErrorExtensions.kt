package com.navercorp.android.selective.livecommerceviewer.model

import errors.ApiError
import retrofit2.HttpException

/** HTTP status of the failed call; null when it did not fail with an HTTP answer. */
private val ApiError.httpStatus: Int?
    get() = (throwable as? HttpException)?.code()

/** The live is shown to verified adults only (403). */
fun ApiError.isAdultLiveError(): Boolean = httpStatus == 403

/** The service is down or under maintenance (503). */
fun ApiError.isServiceError(): Boolean = httpStatus == 503

/** The live no longer exists (404, 410). */
fun ApiError.isDeletedLiveError(): Boolean = httpStatus == 404 || httpStatus == 410

/** The replay video is still being prepared (409). */
fun ApiError.isReplayPreparingError(): Boolean = httpStatus == 409
