package com.naver.prismplayer.analytics

import kotlin.jvm.internal.Lambda

/**
 * 리셋 알림 [Function2] 구현체.
 *
 * @property flag 리셋 플래그
 */
internal class ResetNotifier(private val flag: Boolean) : Lambda<Unit>(2),
    Function2<AnalyticsListener, EventSnippet, Unit> {

    /**
     * 단일 리스너에게 리셋을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Both overloads run for a single reset, so one listener is notified twice per call.
        listener.onReset(snapshot)
        // The overload carrying the flag always comes second, after the plain one.
        listener.onReset(snapshot, flag)
    }
}
