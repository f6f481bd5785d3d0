/*
 * Treats audio cloud params as download params exactly when the object is an OfflineParams
 * instance.
 */
package com.naver.prismplayer.api.audioplatform

import com.naver.prismplayer.offline.OfflineParams

internal val AudioCloudParams.isDownloadParams: Boolean
    get() = this is OfflineParams
