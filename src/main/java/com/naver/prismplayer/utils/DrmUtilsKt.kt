/*
 * Turns a list of ContentProtection entries into ExoPlayer DRM objects: a
 * DefaultDrmSessionManager, a MediaItem.DrmConfiguration, or a session manager provider. Both
 * list-based builders pick the first entry whose drmType passes isFrameworkDrm and which
 * isSupportedProtection accepts, and take its systemId as the scheme UUID. buildDrmSessionManager
 * does the actual assembly: an HTTP license callback, the media DRM provider and the optional
 * offline key set. Every license request uses Player2.instance()'s user agent, so the player
 * instance must exist before these are called.
 */
package com.naver.prismplayer.utils

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DummyExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.upstream.createHttpDataSourceFactory
import java.util.UUID

/**
 * ```
 *  createDefaultDrmSessionManager(
 *   contentProtections = media.contentProtections
 *  ).also {
 *
 *  }
 * ```
 * @param contentProtections
 * @param offlineLicenseKeySetId 오프라인 라이센스로 생성한 라이센스식별자
 * @return [DefaultDrmSessionManager]
 */
@Suppress("DuplicatedCode")
fun createDefaultDrmSessionManager(contentProtections: List<ContentProtection>?, offlineLicenseKeySetId: ByteArray? = null): DefaultDrmSessionManager? {
    // Gives null when contentProtections is null or when no entry qualifies.
    val drmSessionManager = contentProtections?.let {
        if (contentProtections.isEmpty()) {
            return null
        }
        // Elvis binds tighter than &&, so both checks default to false, and an entry with a null
        // drmType is skipped.
        contentProtections.firstOrNull {
            it.drmType?.let { isFrameworkDrm(it) } ?: false && isSupportedProtection(it)?.let { it } ?: false
        }?.let { mediaDrm ->
            val uuid = UUID.fromString(mediaDrm.drmType?.systemId)
            // Returns from the whole function, not just from the lambda; a null licenseUrl becomes
            // an empty URL.
            return buildDrmSessionManager(
                uuid,
                mediaDrm.licenseUrl ?: "",
                mediaDrm.keyRequestProperties,
                offlineLicenseKeySetId = offlineLicenseKeySetId
            )
        }
    }
    return drmSessionManager
}

/**
 * ```
 *  createDrmConfiguration(
 *   contentProtections = media.contentProtections
 *  )
 * ```
 * @param contentProtections
 * @param offlineLicenseKeySetId 오프라인 라이센스로 생성한 라이센스식별자
 * @return [MediaItem.DrmConfiguration]
 */
fun createDrmConfiguration(contentProtections: List<ContentProtection>?, offlineLicenseKeySetId: ByteArray? = null): MediaItem.DrmConfiguration? {
    val drmConfiguration = contentProtections?.let {
        if (contentProtections.isEmpty()) {
            return null
        }
        // Any SECURE_VOD entry yields no configuration, even if another entry would qualify;
        // createDefaultDrmSessionManager has no such check.
        if (contentProtections.any { it.drmType == DrmType.SECURE_VOD }) {
            return null
        }
        return contentProtections.firstOrNull {
            it.drmType?.let { isFrameworkDrm(it) } ?: false && isSupportedProtection(it)?.let { it } ?: false
        }?.let { mediaDrm ->
            MediaItem.DrmConfiguration.Builder(UUID.fromString(mediaDrm.drmType?.systemId))
                .setLicenseUri(mediaDrm.licenseUrl)
                .apply {
                    // Pairs with an empty key or value are dropped, so {"A":"1","B":""} sends only
                    // A, and headers are set only when at least one pair remains.
                    mediaDrm.keyRequestProperties?.filter { it.key.isNotEmpty() && it.value.isNotEmpty() }
                        ?.takeIf { it.isNotEmpty() }?.let {
                            setLicenseRequestHeaders(it)
                        }
                }
                .setMultiSession(true)
                .setKeySetId(offlineLicenseKeySetId)
                .build()
        }
    }
    return drmConfiguration
}

/**
 * The provider's license requests go through an HTTP data source carrying the player's user agent.
 */
fun createDrmProvider() : DefaultDrmSessionManagerProvider = DefaultDrmSessionManagerProvider().also {
    it.setDrmHttpDataSourceFactory(createHttpDataSourceFactory(Player2.instance().userAgent))
}

/**
 * @param uuid DrmScheme
 * @param licenseUrl
 * @param keyRequestPropertiesMap
 * @param multiSession 하나의 DRM 스키마에 여러개의 DRM 세션을 사용할 수 있는가
 * @param forceWidevineL3 WV 레벨 L3 설정하기
 * @param offlineLicenseKeySetId 오프라인 라이센스로 생성한 라이센스식별자
 */
fun buildDrmSessionManager(
    uuid: UUID,
    licenseUrl: String,
    keyRequestPropertiesMap: Map<String, String>?,
    multiSession: Boolean = true,
    forceWidevineL3: Boolean = false,
    offlineLicenseKeySetId: ByteArray? = null
): DefaultDrmSessionManager {
    // License requests are posted to licenseUrl through an HTTP source with the player's user
    // agent.
    val drmCallback = HttpMediaDrmCallback(
        licenseUrl,
        createHttpDataSourceFactory(Player2.instance().userAgent)
    )

    // Only properties whose key and value are both non-null and non-empty are attached to the
    // callback.
    keyRequestPropertiesMap?.let {
        it.filter { it.key?.isNotEmpty() == true && it.value?.isNotEmpty() == true }.let {
            for (item in it) {
                // The filter above guarantees the key is non-null here.
                drmCallback.setKeyRequestProperty(item.key!!, item.value)
            }
        }
    }

    // forceWidevineL3 takes effect only for the Widevine UUID; every other scheme uses the default
    // framework provider.
    return DefaultDrmSessionManager.Builder().also { builder ->
        if (forceWidevineL3 && uuid == DrmType.WIDEVINE.toUUID()) {
            // Falls back to a dummy DRM when the framework DRM cannot be created
            builder.setUuidAndExoMediaDrmProvider(uuid) {
                // If creating the framework DRM or setting its level throws, runCatching yields a
                // DummyExoMediaDrm instead.
                runCatching {
                    FrameworkMediaDrm.newInstance(it).also {
                        try {
                            it.setPropertyString("securityLevel", "L3")
                        } catch (e: Throwable) {
                            // Releases the half-configured instance before rethrowing, so the
                            // failed DRM object is not left open.
                            it.release()
                            throw e
                        }
                    }
                }.getOrElse {
                    DummyExoMediaDrm()
                }
            }
        } else {
            builder.setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
        }
    }
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(5))

            // set 'true' 하나의 DRM 스키마에 여러개의 DRM 세션을 사용할 수 있는가

            .setMultiSession(multiSession)
            .build(drmCallback).also {
                // With an offline key set id, the manager plays from the stored license in
                // MODE_PLAYBACK.
                offlineLicenseKeySetId?.let { keySetId ->
                    it.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId)
                }
            }
}
