package com.naver.prismplayer.analytics

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * 재생 속도 변경 알림 [Function2] 구현체.
 */
internal object PlaybackSpeedNotifier : Function2<AnalyticsListener, EventSnippet, Unit>, FunctionReferenceImpl(
    2,
    AnalyticsListener::class.java,
    "onPlaybackSpeedChanged",
    "onPlaybackSpeedChanged(Lcom/naver/prismplayer/analytics/EventSnippet;)V",
    0
) {
    /**
     * 단일 리스너에게 재생 속도 변경을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // The superclass descriptor names onPlaybackSpeedChanged taking one EventSnippet; keep it
        // identical to this call, as reference equality compares it.
        listener.onPlaybackSpeedChanged(snapshot)
    }
}
