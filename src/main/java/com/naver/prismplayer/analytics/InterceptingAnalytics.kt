package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.RetryPolicy
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 이벤트 스니펫을 가로채고 조작할 수 있는 확장 가능한 분석 리스너 구현체.
 *
 * ## 동작 방식
 * [onUpdateSnapshot]이 호출되면 [interceptors]를 순차 적용하여 스니펫을 변환하고 [eventSnippet]에 저장한다.
 * 각 이벤트 핸들러는 전달받은 스니펫 대신 저장된 [eventSnippet]을 사용하며,
 * [dispatchFilter]를 통과한 경우에만 [baseAnalytics]에 전달한다.
 *
 * ## 핵심 설계 결정
 * - **이중 필터**: [interceptors]는 스니펫 변환(수정), [dispatchFilter]는 전달 여부 결정(통과/차단)
 * - **dispatchFilter 변경 불가**: 전달 여부를 결정하는 필터는 생성 시점에만 지정 가능
 *
 * ## 스레드 안전성
 * - [interceptors]는 `CopyOnWriteArrayList`로 동시 수정 가능
 * - 인터셉터 변경 시 [eventSnippet]을 즉시 재계산한다
 *
 * @param baseAnalytics 실제 이벤트를 처리하는 하위 Analytics 구현체
 * @param dispatchFilter 스니펫 전달 여부를 결정하는 필터. null이면 모든 이벤트 전달
 * @param interceptors 스니펫을 변환하는 인터셉터 목록
 */
open class InterceptingAnalytics @JvmOverloads constructor(
  private val baseAnalytics: AnalyticsListener2,
  private val dispatchFilter: ((EventSnippet2) -> Boolean)? = null,
  interceptors: List<(EventSnippet2) -> EventSnippet2> = emptyList(),
) : AnalyticsListener2 {

  /**
   * 동시 수정이 가능한 CopyOnWriteArrayList를 사용한다.
   */
  private val interceptors: MutableList<(EventSnippet2) -> EventSnippet2> = CopyOnWriteArrayList(interceptors)

  /**
   * 인터셉터가 적용된 현재 스냅샷.
   *
   * [onUpdateSnapshot] 및 인터셉터 변경 시 갱신된다. 각 이벤트 핸들러는
   * 전달받은 스니펫 대신 이 값을 [baseAnalytics]에 전달한다.
   */
  protected var eventSnippet: EventSnippet2? = null

  /**
   * 인터셉터 적용 전의 마지막 원본 스냅샷. 인터셉터 변경 시 재계산의 입력으로 사용한다.
   */
  private var rawSnippet: EventSnippet2? = null

  /**
   * 로컬 인터셉터 목록에 하나 이상의 인터셉터를 추가한다.
   *
   * 동시 수정이 가능한 리스트를 사용하여 스레드 안전성을 보장한다.
   * 추가 후 [eventSnippet]을 재계산하여 다음 이벤트 전달 시 수정된 스니펫이 반영되도록 한다.
   *
   * @param interceptor 추가할 하나 이상의 인터셉터 (가변 인자)
   */
  fun addInterceptors(vararg interceptor: (EventSnippet2) -> EventSnippet2) {
    // Duplicates are allowed; an interceptor added twice runs twice, and the new ones run after
    // the existing ones, in argument order.
    interceptors.addAll(interceptor)
    // With no snapshot yet there is nothing to recompute; the added interceptors first take effect
    // on the next onUpdateSnapshot.
    rawSnippet?.let {
      refreshSnapshot(it)
    }
  }

  /**
   * 로컬 인터셉터 목록에서 하나 이상의 인터셉터를 제거한다.
   *
   * 제거 후 [eventSnippet]을 재계산하여 인터셉터 제거가 즉시 반영되도록 한다.
   *
   * @param interceptor 제거할 하나 이상의 인터셉터 (가변 인자)
   */
  fun removeInterceptors(vararg interceptor: (EventSnippet2) -> EventSnippet2) {
    // Removal matches by equals, which for a lambda instance is its identity, so the same instance
    // that was added must be passed. If it was added more than once, every copy is removed.
    interceptors.removeAll(interceptor)
    // With no snapshot yet there is nothing to recompute; the removal first takes effect on the
    // next onUpdateSnapshot.
    rawSnippet?.let {
      refreshSnapshot(it)
    }
  }

  /**
   * 주어진 스니펫에 모든 인터셉터를 순차 적용한다.
   *
   * 각 인터셉터는 이전 인터셉터의 출력을 입력으로 받아, 최종 변환된 스니펫을 반환한다.
   *
   * @param snippet 인터셉터를 적용할 원본 스니펫
   * @return 모든 인터셉터가 적용된 최종 스니펫
   */
  private fun intercept(snippet: EventSnippet2): EventSnippet2 {
    // Iterating a CopyOnWriteArrayList walks a snapshot of the list, so an add or remove during
    // this pass neither throws nor affects it. With no interceptors the fold returns the snippet
    // unchanged; if an interceptor throws, the stored snapshot is not updated.
    return applyInterceptors(interceptors, snippet)
  }

  /**
   * [snippet]이 [dispatchFilter]를 통과하는지 검사한다.
   *
   * @param snippet 검사할 이벤트 스니펫
   * @return [dispatchFilter]가 null이거나 true를 반환하면 true, 차단하면 false
   */
  private fun passesDispatchFilter(snippet: EventSnippet2): Boolean {
    // A null filter lets every snapshot through; otherwise the filter's result decides.
    return dispatchFilter?.invoke(snippet) ?: true
  }

  /**
   * [snippet]을 인터셉터 체인에 통과시켜 [eventSnippet]을 갱신한다.
   *
   * [onUpdateSnapshot] 및 인터셉터 변경 시에만 호출되며,
   * 갱신 후 개별 이벤트 핸들러들이 최신 스냅샷을 사용할 수 있게 된다.
   */
  private fun refreshSnapshot(snippet: EventSnippet2) {
    // The dispatch filter is not checked here, so a snapshot the filter blocks is still stored and
    // reused by the handlers that follow.
    this.eventSnippet = intercept(snippet)
    this.rawSnippet = snippet
  }

  /**
   * 현재 스냅샷([eventSnippet])이 있고 [dispatchFilter]를 통과하면 [dispatcher]에 전달한다.
   * [dispatcher]는 스냅샷을 받아 원하는 곳에 전달을 수행한다.
   *
   * 예시:
   * ```
   * dispatchToSnapshot { snippet ->
   *    baseAnalytics.onPlayerStateChanged(snippet, state, exception)
   * }
   * ```
   */
  private fun dispatchToSnapshot(dispatcher: (EventSnippet2) -> Unit) {
    // Until the first onUpdateSnapshot the stored snapshot is null, so every event before it is
    // dropped, onInit and onTimelineChanged included. The filter runs on each event against the
    // stored snapshot, so one blocked snapshot blocks every following event until the next
    // onUpdateSnapshot.
    if (eventSnippet != null && passesDispatchFilter(eventSnippet!!)) {
      dispatcher(eventSnippet!!)
    }
  }

  /**
   * 스냅샷을 갱신한 뒤 인터셉팅된 이벤트를 Analytics backend로 디스패치한다.
   */
  override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
    // Refresh must come first so that baseAnalytics gets the intercepted form of this snippet
    // rather than the previous one, and so that the filter judges the new snapshot.
    refreshSnapshot(eventSnippet)
    // Like the other events, onUpdateSnapshot itself is forwarded only when the refreshed snapshot
    // passes the filter.
    dispatchToSnapshot { s -> baseAnalytics.onUpdateSnapshot(s) }
  }

  override fun onTimelineChanged(oldEventSnippet: EventSnippet2, newEventSnippet: EventSnippet2) {
    // Only the new snippet is replaced by the stored snapshot; oldEventSnippet goes to
    // baseAnalytics exactly as received and does not pass through the interceptors or the dispatch
    // filter.
    dispatchToSnapshot { s -> baseAnalytics.onTimelineChanged(oldEventSnippet, s) }
  }

  override fun onInit(eventSnippet: EventSnippet2) {
    // The eventSnippet argument here, as in every handler below, is ignored; the snapshot from the
    // last onUpdateSnapshot, after the interceptors, is what baseAnalytics receives.
    dispatchToSnapshot { s -> baseAnalytics.onInit(s) }
  }

  override fun onRelease(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onRelease(s) }
  }

  /**
   * The player is forwarded unchanged; only the snippet is swapped for the stored snapshot.
   */
  override fun onInit(eventSnippet: EventSnippet2, player: Player2) {
    dispatchToSnapshot { s -> baseAnalytics.onInit(s, player) }
  }

  override fun onReset(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onReset(s) }
  }

  override fun onReset(eventSnippet: EventSnippet2, skip: Boolean) {
    dispatchToSnapshot { s -> baseAnalytics.onReset(s, skip) }
  }

  override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onRenderedFirstFrame(s) }
  }

  /**
   * Both positions are forwarded as received; the interceptors do not see or change them.
   */
  override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long, currentPosition: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onSeekStarted(s, targetPosition, currentPosition) }
  }

  override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onSeekFinished(s, position) }
  }

  override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onSeekStarted(s, targetPosition) }
  }

  override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onPlayModeChanged(s) }
  }

  override fun onProgress(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onProgress(s) }
  }

  override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onPlaybackSpeedChanged(s) }
  }

  override fun onDisplayModeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onDisplayModeChanged(s) }
  }

  override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onScreenModeChanged(s) }
  }

  override fun onMultiTrackChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onMultiTrackChanged(s) }
  }

  override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {
    dispatchToSnapshot { s -> baseAnalytics.onAdEvent(s, adEvent) }
  }

  override fun onAdError(eventSnippet: EventSnippet2, adError: AdErrorEvent) {
    dispatchToSnapshot { s -> baseAnalytics.onAdError(s, adError) }
  }

  override fun onLiveStatusChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onLiveStatusChanged(s) }
  }

  override fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onLiveTimeUpdated(s, realTimeMs, approximateTime) }
  }

  override fun onVolumeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onVolumeChanged(s) }
  }

  override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
    dispatchToSnapshot { s -> baseAnalytics.onBufferingStarted(s, isRebuffering) }
  }

  override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
    dispatchToSnapshot { s -> baseAnalytics.onBufferingCompleted(s, isRebuffering) }
  }

  override fun onBufferingError(
    eventSnippet: EventSnippet2,
    isRebuffering: Boolean,
    exception: PrismPlayerException?,
  ) {
    dispatchToSnapshot { s -> baseAnalytics.onBufferingError(s, isRebuffering, exception) }
  }

  override fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
    dispatchToSnapshot { s -> baseAnalytics.onLoadError(s, exception) }
  }

  override fun onErrorRecovered(
    eventSnippet: EventSnippet2,
    error: Throwable,
    retryCount: Int,
    errorDurationMs: Long,
    interceptor: RetryPolicy,
  ) {
    // The RetryPolicy named interceptor is forwarded unchanged and plays no part in the snippet
    // interceptor chain.
    dispatchToSnapshot { s -> baseAnalytics.onErrorRecovered(s, error, retryCount, errorDurationMs, interceptor) }
  }

  override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
    dispatchToSnapshot { s -> baseAnalytics.onPlayerError(s, exception) }
  }

  override fun onInterceptError(
    eventSnippet: EventSnippet2,
    error: Throwable,
    retryCount: Int,
    errorDurationMs: Long,
    interceptor: RetryPolicy,
  ) {
    dispatchToSnapshot { s -> baseAnalytics.onInterceptError(s, error, retryCount, errorDurationMs, interceptor) }
  }

  override fun onQualityChangeStarted(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onQualityChangeStarted(s) }
  }

  override fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onQualityChangeCompleted(s) }
  }

  override fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
    dispatchToSnapshot { s -> baseAnalytics.onQualityChangeError(s, exception) }
  }

  override fun onViewportSizeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onViewportSizeChanged(s) }
  }

  override fun onScaleBiasChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onScaleBiasChanged(s) }
  }

  override fun onVideoSizeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onVideoSizeChanged(s) }
  }

  override fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onPowerConnectivityChanged(s) }
  }

  override fun onBatteryChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onBatteryChanged(s) }
  }

  override fun onCurrentPageChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onCurrentPageChanged(s) }
  }

  override fun onViewModeChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onViewModeChanged(s) }
  }

  override fun onOrientationChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onOrientationChanged(s) }
  }

  override fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {
    dispatchToSnapshot { s -> baseAnalytics.onUserInteraction(s, action) }
  }

  override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onClippingLoaded(s, realDurationMs) }
  }

  override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: PlayerEvent) {
    dispatchToSnapshot { s -> baseAnalytics.onUndeliveredAnalyticsEvent(s, event) }
  }

  override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {
    dispatchToSnapshot { s -> baseAnalytics.onManifestChanged(s, uri, manifest) }
  }

  override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {
    dispatchToSnapshot { s -> baseAnalytics.onDataLoadStarted(s, uri) }
  }

  override fun onDataLoadCompleted(
    eventSnippet: EventSnippet2,
    uri: Uri,
    /** 로딩 취소 여부 */
    canceled: Boolean,
    /** 로딩된 바이트 수 */
    bytesLoaded: Long,
    /** 데이터 로딩에 소요된 시간 (ms) */
    loadDuration: Long,
    mediaDuration: Long,
  ) {
    // All load figures are forwarded as received; only the snippet is swapped for the stored
    // snapshot.
    dispatchToSnapshot { s ->
      baseAnalytics.onDataLoadCompleted(
        s, uri, canceled, bytesLoaded, loadDuration, mediaDuration
      )
    }
  }

  override fun onDownstreamChanged(
    eventSnippet: EventSnippet2,
    track: QualityTrack,
    startTimeMs: Long,
    endTimeMs: Long,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onDownstreamChanged(
        s, track, startTimeMs, endTimeMs
      )
    }
  }

  override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {
    dispatchToSnapshot { s -> baseAnalytics.onBandwidthEstimate(s, bitrate) }
  }

  override fun onPumpingDetected(
    eventSnippet: EventSnippet2,
    position: Long,
    pumpingValue: Float,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onPumpingDetected(
        s, position, pumpingValue
      )
    }
  }

  override fun onBandwidthThresholdChanged(
    eventSnippet: EventSnippet2,
    oldThreshold: Long,
    newThreshold: Long,
    bitrateEstimate: Long,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onBandwidthThresholdChanged(
        s, oldThreshold, newThreshold, bitrateEstimate
      )
    }
  }

  override fun onVideoTrackChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onVideoTrackChanged(s) }
  }

  override fun onAudioTrackChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onAudioTrackChanged(s) }
  }

  override fun onMediaTextChanged(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onMediaTextChanged(s) }
  }

  override fun onDecoderInitialized(
    eventSnippet: EventSnippet2,
    /** track type */
    trackType: Int,
    decoderName: String,
    /** 디코더 초기화 시간 (ms) */
    initializationDurationMs: Long,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onDecoderInitialized(
        s,
        trackType,
        decoderName,
        initializationDurationMs
      )
    }
  }

  override fun onDecoderInputFormatChanged(eventSnippet: EventSnippet2, track: QualityTrack) {
    dispatchToSnapshot { s -> baseAnalytics.onDecoderInputFormatChanged(s, track) }
  }

  override fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {
    dispatchToSnapshot { s ->
      baseAnalytics.onDroppedVideoFrames(
        s,
        droppedFrames,
        elapsedMs
      )
    }
  }

  /**
   * State and exception come from this call, but the snippet paired with them is the last stored
   * one, so it may describe an earlier moment than the state.
   */
  override fun onPlayerStateChanged(
    eventSnippet: EventSnippet2,
    state: Player2.PlayerState,
    exception: PrismPlayerException?,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onPlayerStateChanged(s, state, exception)
    }
  }

  override fun onLoudnessMeasured(
    eventSnippet: EventSnippet2,
    targetLoudness: Float,
    integratedLoudness: Float,
    loudnessDifference: Float,
  ) {
    dispatchToSnapshot { s ->
      baseAnalytics.onLoudnessMeasured(
        s,
        targetLoudness,
        integratedLoudness,
        loudnessDifference
      )
    }
  }

  override fun onNormalizerConfigured(
    eventSnippet: EventSnippet2,
    mode: AudioNormalizeParams.NormalizeMode,
    targetLoudness: Float,
  ) {
    dispatchToSnapshot { s -> baseAnalytics.onNormalizerConfigured(s, mode, targetLoudness) }
  }

  override fun onBackground(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onBackground(s) }
  }

  override fun onForeground(eventSnippet: EventSnippet2) {
    dispatchToSnapshot { s -> baseAnalytics.onForeground(s) }
  }

  override fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {
    dispatchToSnapshot { s -> baseAnalytics.onLiveMetadataChanged(s, metadata) }
  }

  /**
   * 인터셉터 체인을 순차적으로 적용하는 헬퍼 함수.
   *
   * 각 인터셉터의 출력이 다음 인터셉터의 입력이 되며,
   * 모든 인터셉터를 거친 최종 결과를 반환한다.
   *
   * @param interceptors 적용할 인터셉터 목록
   * @param snippet 원본 스니펫
   * @return 모든 인터셉터가 적용된 최종 스니펫
   */
  private fun applyInterceptors(
    interceptors: List<(EventSnippet2) -> EventSnippet2>,
    snippet: EventSnippet2,
  ): EventSnippet2 = interceptors.fold(snippet) { acc, interceptor ->
    interceptor.invoke(acc)
  }
}
