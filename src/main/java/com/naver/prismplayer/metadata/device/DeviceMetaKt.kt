package com.naver.prismplayer.metadata.device

import android.content.Context
import android.os.Build
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.ExtensionLoader
import com.naver.prismplayer.isSupportedIn
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single

/**
 * Dolby Vision의 DVA용 Composed Meta([DeviceMetaDvaSource])를 지원하는지 체크한다.
 *
 * 다음의 경우에는 지원하지 않는다.
 *  1. HDR Type이 [HdrType.DOLBY_VISION]이 아닐 때
 *  2. dimension이 비활성일 때
 *  3. Projection 타입이 Multiview일 때
 *  4. HdrType.DOLBY_VISION이 지원되지 않을 때
 *  5. [features]가 [PlayerFeature.DOLBY_DVA]를 지원하지 않을 때
 */
fun supportsDolbyVisionDva(features: Set<PlayerFeature>?, dimension: MediaDimension) = !(
    dimension.hdrType != HdrType.DOLBY_VISION || // 1
        dimension.isDisabled || // 2
        dimension.projectionType == ProjectionType.PROJECTION_MULTIVIEW || // 3
        HdrType.DOLBY_VISION.isUnsupported() || // 4
        !PlayerFeature.DOLBY_DVA.isSupportedIn(features) // 5
    )

/**
 * 현재 Context(기본값:[Player2.get().getContext()])에서 시스템 Meta Info를 가져오는 Single을 반환한다.
 *
 * (Meta Info를 가져올 수 없을 때는 default값으로 빈 String("")을 반환하기 때문에
 * 반환값만으로 DeviceMeta 지원 여부를 맹신할 수 없다)
 * 즉. [Single.onSuccess]의 반환 String을 가지고 Device가 DeviceMeta를 지원하는지 확인하려면
 * [supportsDolbyVisionDva]를 호출
 */
internal fun fetchDeviceMetaSingle(context: Context = Player2.get().context): Single<String> {
    // With no local PQ provider, this falls back to an already-completed Single, so it never
    // errors in that case. With a provider, a model that has no meta fails the Single with
    // DeviceMetaNotFoundException, which callers must handle. Build.MODEL is the lookup key.
    return ExtensionLoader.createLocalPqProvider(context)
        ?.fetchDeviceMetaSingle(modelName = Build.MODEL)
        ?.subscribeIoObserveUi()
        ?: Single.just("")
}
