/*
 * Adds DRM protection to media loaded by another loader. Only a DrmMediaSource is handled; other
 * sources get notSupported. It first gets a ContentProtection, then loads the wrapped baseSource
 * through baseLoader, then rewrites the protection list of each stream in every stream set.
 */
package com.naver.prismplayer

import io.reactivex.Single

/**
 * @ko DRM 콘텐츠 로딩을 담당합니다. [DrmTokenLoader]를 이용해 [ContentProtection]을 얻어, [MediaStream]에 적용합니다.
 */
internal class ContentProtectionLoader(
    private val baseLoader: MediaLoader
) : MediaLoader {

    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (source !is DrmMediaSource) return MediaLoader.notSupported()

        // When both token and licenseUrl are set, a Widevine protection is built here. The token
        // is also put in the map under the key aegis-token.
        val rxProtection = if (source.token != null && source.licenseUrl != null) {
            Single.just(ContentProtection(DrmType.WIDEVINE, source.licenseUrl!!, source.token!!, mapOf("aegis-token" to source.token!!)))
        } else {
            // Without both values, drmTokenLoader must supply the protection. If it is null, an
            // error is returned and baseLoader is never called.
            source.drmTokenLoader?.invoke(source)
            ?: return MediaLoader.error("Need `DrmTokenLoader`")
        }


        return rxProtection.flatMap { protection ->
            baseLoader.load(source.baseSource, param).map { media ->
                media.toBuilder().streamSets(media.streamSets.map { streamSet ->
                    streamSet.copy(streams = streamSet.streams.map { stream ->
                        val protections = stream.protections
                        // A stream changes only if it already lists an entry of the same DRM type
                        // with neither pssh nor keyId. Streams with no protections, or with only
                        // fully specified entries of this type, are returned as they were.
                        if (protections != null && protections.any { it.drmType == protection.drmType && it.pssh == null && it.keyId == null }) {
                            // 같은 DRM 타입의 기존 보호 정보를 [protection]으로 교체합니다.
                            stream.copy(contentProtections = mutableListOf(protection).apply {
                                // The new protection goes first. Every other entry of the same DRM
                                // type is dropped, and entries of other types are kept after it.
                                addAll(stream.protections?.filter { it.drmType != protection.drmType } ?: emptyList())
                            })
                        } else {
                            stream
                        }
                    })
                }).build()
            }
        }
    }
}
