/*
 * Wraps a base media source with DRM data, copying the base source's name, URL, extra, headers,
 * MIME type, DRM scheme and cache key into the superclass; each constructor fills either the token
 * loader or the fixed token and license URL, leaving the other side null.
 */
package com.naver.prismplayer

import io.reactivex.Single

class DrmMediaSource : MediaSource {
    /**
     * The loader is handed this wrapping source and yields its content protection.
     */
    constructor(
        baseSource: MediaSource,
        drmTokenLoader: ((source: DrmMediaSource) -> Single<ContentProtection>)
    ) : super(baseSource.name(), baseSource.url(), baseSource.extra(), baseSource.headers(), baseSource.mimeType(), baseSource.drmScheme(), baseSource.cacheKey()) {
        this.baseSource = baseSource
        this.drmTokenLoader = drmTokenLoader
        this.token = null
        this.licenseUrl = null
    }

    /**
     * Fixed form: token and license URL are known up front.
     */
    constructor(
        baseSource: MediaSource,
        token: String,
        licenseUrl: String
    ) : super(baseSource.name(), baseSource.url(), baseSource.extra(), baseSource.headers(), baseSource.mimeType(), baseSource.drmScheme(), baseSource.cacheKey()) {
        this.baseSource = baseSource
        this.drmTokenLoader = null
        this.token = token
        this.licenseUrl = licenseUrl
    }

    val baseSource: MediaSource
    val drmTokenLoader: ((source: DrmMediaSource) -> Single<ContentProtection>)?
    val token: String?
    val licenseUrl: String?
}
