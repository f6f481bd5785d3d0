package com.naver.prismplayer.analytics

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * 릴리즈 알림 [Function2] 구현체.
 */
internal object ReleaseNotifier : Function2<AnalyticsListener, EventSnippet, Unit>, FunctionReferenceImpl(
    2,
    AnalyticsListener::class.java,
    "onRelease",
    "onRelease(Lcom/naver/prismplayer/analytics/EventSnippet;)V",
    0
) {
    /**
     * 단일 리스너에게 릴리즈를 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // The name and descriptor passed to the superclass must describe this same call; change
        // them together, since reference equality compares them.
        listener.onRelease(snapshot)
    }
}
