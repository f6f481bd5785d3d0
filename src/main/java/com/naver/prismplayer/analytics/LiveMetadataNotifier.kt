package com.naver.prismplayer.analytics

import kotlin.jvm.internal.Lambda

/**
 * 라이브 메타데이터 변경 알림 [Function2] 구현체.
 *
 * @property metadata 변경된 라이브 메타데이터
 */
internal class LiveMetadataNotifier(private val metadata: Any) : Lambda<Unit>(2),
    Function2<AnalyticsListener, EventSnippet, Unit> {

    /**
     * 단일 리스너에게 라이브 메타데이터 변경을 전달합니다.
     *
     * @param listener 알림을 수신할 [AnalyticsListener]
     * @param snapshot 현재 시점의 이벤트 스냅샷
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Each listener receives the same metadata object fixed at construction; its type is Any,
        // so nothing here checks it.
        listener.onLiveMetadataChanged(snapshot, metadata)
    }
}
