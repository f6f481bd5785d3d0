package com.naver.prismplayer.analytics

/**
 * 현재 페이지 변경 알림 [Function2] 구현체.
 */
internal object CurrentPageNotifier : Function2<AnalyticsListener, EventSnippet, Unit> {
    /**
     * 단일 리스너에게 현재 페이지 변경을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onCurrentPageChanged(snapshot)
    }
}
