package com.navercorp.android.selective.livecommerceviewer.livesolution

/**
 * UI 이벤트 콜백 리스너.
 */
interface ShoppingLiveUiEventListener {

    /**
     * 웹 내 bridgeGoToButton 버튼 클릭 요청 이벤트 수신 시
     *
     * @param broadcastId 방송 ID
     * @param link        클릭한 버튼의 링크 주소
     */
    fun onBridgeGoToButtonInWebClicked(broadcastId: Long, link: String) {
        // Default do nothing
    }

    /**
     * 서비스앱 WebView 열기 요청 이벤트 수신 시
     *
     * @param url 열기 요청 Web URL 주소
     */
    fun onServiceAppWebViewOpenRequested(url: String) {
        // Default do nothing
    }

    /**
     * 서비스 로그 클릭 시
     * @param url 호출 URL
     */
    fun onServiceLogClicked(url: String) {
        // Default do nothing
    }
}
