package com.naver.prismplayer.utils

import android.media.MediaDrm
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import java.util.UUID

/** DRM schemes with a system id run on the framework's MediaDrm. */
fun isFrameworkDrm(drmType: DrmType): Boolean = drmType.systemId != null

/** Whether this device's MediaDrm supports the protection's scheme; null when it has no scheme. */
fun isSupportedProtection(protection: ContentProtection): Boolean? =
    protection.drmType?.toUUID()?.let { runCatching { MediaDrm.isCryptoSchemeSupported(it) }.getOrDefault(false) }

fun DrmType.toUUID(): UUID? = systemId?.let { UUID.fromString(it) }

/** Headers sent with license requests. */
val ContentProtection.keyRequestProperties: Map<String, String> get() = headers
