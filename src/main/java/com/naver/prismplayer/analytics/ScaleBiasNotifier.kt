package com.naver.prismplayer.analytics

/**
 * 스케일 바이어스 변경 알림 [Function2] 구현체.
 */
internal object ScaleBiasNotifier : Function2<AnalyticsListener, EventSnippet, Unit> {
    /**
     * 단일 리스너에게 스케일 바이어스 변경을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onScaleBiasChanged(snapshot)
    }
}
