/*
 * Detects whether the Glad ad loader class is on the classpath, creates it by reflection, and
 * builds the custom ad parameters that a Glad timing carries. The presence check runs once and its
 * result is cached. Both ad loader creation and GladLoader depend on that check, and parameters
 * reflect the media at the moment they are built.
 */
package com.naver.prismplayer.glad

import com.naver.prismplayer.Media2
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.isGlad
import com.naver.prismplayer.isSupportedIn
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.videoadvertise.AdEvent2
import com.naver.prismplayer.videoadvertise.AdMedia
import com.naver.prismplayer.videoadvertise.AdSettings
import java.util.concurrent.atomic.AtomicBoolean

private const val GLAD_AD_LOADER = "com.naver.prismplayer.glad.GladAdLoader"

/**
 * Set by the first call to checkGladAvailable, so the class lookup runs only once.
 */
private val checked = AtomicBoolean(false)

private val gladImplemented = AtomicBoolean(true)

/**
 * Glad Api 적용 시 사용할 파라메터를 구성해 리턴해줍니다.
 */
fun buildCustomParams(media: Media2): Map<String, Any?> {
    return LinkedHashMap<String, Any?>().apply {
        put("tid", media.meta.tid)
        put("vid", media.meta.vid)
        // Live media always sends -1. Otherwise elapsed is divided by 1000, so an elapsed of 1500
        // becomes "1.5".
        put("pt", if (media.isLive) "-1" else (media.elapsed / 1000f).toString())
        put("pid", Player2.instance.playerId)
        put("lo", if (PlayerFeature.GAUDIO_AUDIO_PROCESSOR.isSupportedIn(media.features)) "Y" else "N")
        put("sid", media.meta.sid.toString())
        put("pcmo", "mo")
    }
}

/**
 * 프리즘 플레이어에서 글랩 광고를 사용하기 위해 사용되는 광고 로더 객체를 만듭니다.
 */
fun createAdLoader(adSettings: AdSettings): AdMedia? {
    if (!checkGladAvailable()) {
        return null
    }
    // Any failure in class lookup, constructor lookup or instantiation yields null, as does an
    // instance that is not an AdMedia.
    return try {
        Class.forName(GLAD_AD_LOADER)
            .getConstructor(AdSettings::class.java)
            .newInstance(adSettings) as? AdMedia
    } catch (e: Throwable) {
        null
    }
}

/**
 * 글랩 적용을 위해 필요한 동적 파라미터를 미디어에 추가합니다.
 */
fun Media2.applyCustomParamsForGlad(): Media2 {
    return when {
        !timing.isGlad() -> this
        // An existing ad event is kept as is, so params are filled only when none are set yet.
        timing?.adEvent != null -> this
        else -> toBuilder().timing(
            timing?.copy(
                adEvent = AdEvent2(
                    customParams = buildCustomParams(this)
                )
            )
        ).build()
    }
}

/**
 * 글랩 모듈 포함 여부 검사
 */
fun checkGladAvailable(): Boolean {
    if (checked.compareAndSet(false, true)) {
        gladImplemented.set(try {
            Class.forName(GLAD_AD_LOADER)
            true
        } catch (error: Throwable) {
            false
        })
    }
    return gladImplemented.get()
}
