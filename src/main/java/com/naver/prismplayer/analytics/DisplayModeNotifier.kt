package com.naver.prismplayer.analytics

/**
 * 디스플레이 모드 변경 알림 [Function2] 구현체.
 */
internal object DisplayModeNotifier : Function2<AnalyticsListener, EventSnippet, Unit> {
    /**
     * 단일 리스너에게 디스플레이 모드 변경을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onDisplayModeChanged(snapshot)
    }
}
