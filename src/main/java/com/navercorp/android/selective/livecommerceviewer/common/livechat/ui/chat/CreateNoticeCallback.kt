/*
 * Reports the result of a notice-creation request to ShoppingLiveChatViewModel. A failure is
 * logged with the notice this callback was built from and passed to showNoticeError. A success is
 * logged and signalled through noticeCreated. Unlike the comment callback, it neither disposes
 * itself nor retries.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveNoticeResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import observer.BaseSubscriber
import errors.ApiError

internal class CreateNoticeCallback(
    private val result: ShoppingLiveNoticeResult,
    private val viewModel: ShoppingLiveChatViewModel
) : BaseSubscriber<ShoppingLiveNoticeResult>() {
    override fun onFailure(error: ApiError) {
        ViewerLogger.e(
            ShoppingLiveChatViewModel.TAG,
            "ShoppingLiveChatViewModel > API 응답(실패) - [공지 생성 실패] message = ${error.message} notice:${result.toJsonObject()}",
            error.throwable
        )
        viewModel.showNoticeError(error)
    }

    override fun onValue(value: ShoppingLiveNoticeResult) {
        ViewerLogger.d(
            ShoppingLiveChatViewModel.TAG,
            "ShoppingLiveChatViewModel > API 응답(성공) - [공지 생성 성공] notice:${result.toJsonObject()}"
        )
        // Assigning Unit carries no data, so observers learn only that a notice was created; the
        // returned value is not used.
        viewModel.noticeCreated().value = Unit
    }
}
