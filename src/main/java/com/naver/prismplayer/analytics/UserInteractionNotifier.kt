package com.naver.prismplayer.analytics

import kotlin.jvm.internal.Lambda

/**
 * 사용자 인터랙션 알림 [Function2] 구현체.
 *
 * @property action 사용자 액션
 */
internal class UserInteractionNotifier(private val action: String) : Lambda<Unit>(2),
    Function2<AnalyticsListener, EventSnippet, Unit> {

    /**
     * 단일 리스너에게 사용자 인터랙션을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Every listener this instance is applied to receives the same action string fixed at
        // construction.
        listener.onUserInteraction(snapshot, action)
    }
}
