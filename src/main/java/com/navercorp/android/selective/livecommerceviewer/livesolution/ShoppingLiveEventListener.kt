package com.navercorp.android.selective.livecommerceviewer.livesolution

/**
 * ShoppingLiveEventListener interface
 * 라이브 솔루션의 이벤트에 응답하는 필요한 정보를 정의
 */
interface ShoppingLiveEventListener {
    /**
     * 로그인이 필요할 때 호출
     * @param [broadcastUrl] String
     */
    fun onLoginRequested(broadcastUrl: String) {}

    /**
     * 시청 시간을 전달받을 때 호출
     * @param [watchingTimeMillisecond] 시청 시간 (milliSeconds)
     */
    fun onWatchingTimeMillisecondsReceived(watchingTimeMillisecond: Long) {}
}
