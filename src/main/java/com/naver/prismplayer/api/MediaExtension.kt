package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.Media2
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.utils.HmacUri

/**
 * Replaces timing only when adTagUrl is non-empty and timing is either null or has neither an ad
 * tag nor ad timings. Otherwise this is returned unchanged.
 */
internal fun Media2.overrideAdRequestIfEmpty(adInformation: String?, adTagUrl: String?): Media2 =
    if (!adTagUrl.isNullOrEmpty() && timing?.adTagUrl.isNullOrEmpty() && timing?.hasAdTimings != true)
        toBuilder().timing(MediaTiming(adSystem = adInformation.adSystemOf(), adTagUrl = adTagUrl)).build()
    else
        this

internal fun ApiEnvironment.ApiCall.toHmacUri(): HmacUri? {
  // Uri.EMPTY yields null instead of an HmacUri.
  return uri.let { uri ->
    uri.takeIf { it != Uri.EMPTY }
  }?.let {
    HmacUri(it, hmac)
  }
}
