package com.naver.prismplayer.player.quality

import com.naver.prismplayer.utils.toBps
import com.naver.prismplayer.utils.toKbps
import kotlin.jvm.JvmOverloads

/**
 * 영상 퀄리티 정보를 표현하는 클래스입니다.
 * @param id 해당 퀄리티 정보의 key 입니다.
 * 퀄리티 정보를 특정하기 위해 고유한 값을 할당해야합니다.
 * @param resolution Player 내부에서 쓰일 값입니다.
 * AUTO인경우 RESOLUTION_AUTO를, 그렇지 않은경우 7XX와 같은 height값을 의미합니다.
 * @param displayName UI에서 출력될 영상 퀄리티 텍스트입니다.
 * "AUTO" 나 "480p" 와 같이 자유롭게 지정할 수 있습니다.
 * @param kbps 해당 퀄리티의 스펙값입니다.
 * @param width 영상의 넓이입니다.
 * @param height 영상의 높이입니다.
 * @param frameRate 프레임레이트입니다.
 */
@Deprecated("use VideoTrack")
class LegacyVideoTrack @JvmOverloads constructor(
    id: String,
    resolution: Int,
    displayName: String = "${if (resolution == RESOLUTION_AUTO) "AUTO" else "${resolution}p"}",
    kbps: Double = 0.0,
    width: Int = 0,
    height: Int = 0,
    frameRate: Float = 0f
) : VideoTrack(
    id,
    kbps.toBps(),
    width,
    height,
    frameRate,
    resolution,
    auto = resolution == RESOLUTION_AUTO,
    displayName = displayName
) {
    companion object {
        @Deprecated("use VideoTrack.ID_EMPTY")
        const val ID_EMPTY = "video_empty"

        @Deprecated("use VideoTrack.ID_AUTO")
        const val ID_AUTO = "video_auto"

        @Deprecated("use VideoTrack.RESOLUTION_EMPTY")
        const val RESOLUTION_EMPTY = Int.MIN_VALUE

        @Deprecated("use VideoTrack.RESOLUTION_AUTO")
        const val RESOLUTION_AUTO = 0

        /**
         * Int.MAX_VALUE shr 1 is 1073741823.
         */
        @Deprecated("use VideoTrack.RESOLUTION_MAX")
        const val RESOLUTION_MAX = Int.MAX_VALUE.shr(1)

        /**
         * Only RESOLUTION_AUTO gets "AUTO", so this track's default displayName is "-2147483648p".
         */
        val EMPTY = LegacyVideoTrack(ID_EMPTY, RESOLUTION_EMPTY)
    }

    /**
     * The base class holds bps, so kbps defaults to the stored bitrate converted back with toKbps.
     */
    fun copy(
        id: String = this.id,
        resolution: Int = this.resolution,
        displayName: String = this.displayName,
        kbps: Double = bitrate.toKbps(),
        width: Int = this.width,
        height: Int = this.height,
        frameRate: Float = this.frameRate
    ): LegacyVideoTrack {
        // Building a new instance recomputes auto, so changing resolution to RESOLUTION_AUTO makes
        // the copy auto.
        return LegacyVideoTrack(id, resolution, displayName, kbps, width, height, frameRate)
    }

    /**
     * Set from resolution == RESOLUTION_AUTO when constructed.
     */
    override val isAuto: Boolean
        get() = auto

    val bandwidth: Double
        get() = bitrate.toKbps()
}
