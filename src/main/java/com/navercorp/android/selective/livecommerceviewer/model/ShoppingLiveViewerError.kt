package com.navercorp.android.selective.livecommerceviewer.model

import errors.ApiError

/**
 * 뷰어 에러 정보
 *
 * @property info 에러 다이얼로그 정보
 */
enum class ShoppingLiveViewerError(var info: ShoppingLiveViewerErrorDialogInfo? = null) {
    /**
     * 네트워크 에러
     */
    NETWORK_ERROR,

    /**
     * 서비스 에러
     */
    SERVICE_ERROR,

    /**
     * 성인 라이브 에러
     */
    ADULT_LIVE_ERROR,

    /**
     * 삭제된 라이브 에러
     */
    DELETED_LIVE_ERROR,

    /**
     * 리플레이 처리 중 에러.
     */
    REPLAY_PREPARING_ERROR,

    /**
     * 숏클립 처리 중 에러.
     */
    SHORT_CLIP_PREPARING_ERROR;

    companion object {
        /**
         * Checks run in order and the first match wins, so an error matching several checks gets
         * the earlier entry. Anything unmatched becomes NETWORK_ERROR, and
         * SHORT_CLIP_PREPARING_ERROR is never returned here.
         */
        fun find(error: ApiError): ShoppingLiveViewerError {
            return when {
                error.isAdultLiveError() -> ADULT_LIVE_ERROR
                error.isServiceError() -> SERVICE_ERROR
                error.isDeletedLiveError() -> DELETED_LIVE_ERROR
                error.isReplayPreparingError() -> REPLAY_PREPARING_ERROR
                else -> NETWORK_ERROR
            }
        }
    }
}
