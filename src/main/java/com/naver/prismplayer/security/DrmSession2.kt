package com.naver.prismplayer.security

import android.media.MediaDrm
import android.os.Build
import com.google.android.exoplayer2.C
import org.json.JSONObject

/** The device's Widevine DRM, as its MediaDrm describes it. */
class DrmSession2 private constructor() {
    /** Vendor, version, description, algorithms and security level of the Widevine plugin. */
    fun widevineInfo(): JSONObject = MediaDrm(C.WIDEVINE_UUID).let { drm ->
        try {
            JSONObject().apply {
                listOf(MediaDrm.PROPERTY_VENDOR, MediaDrm.PROPERTY_VERSION, MediaDrm.PROPERTY_DESCRIPTION, MediaDrm.PROPERTY_ALGORITHMS, "securityLevel")
                    .forEach { put(it, drm.getPropertyString(it)) }
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 28) drm.close() else @Suppress("DEPRECATION") drm.release()
        }
    }

    companion object {
        /** Null where the device has no Widevine. */
        @JvmStatic
        fun getInstance(): DrmSession2? = if (MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)) DrmSession2() else null
    }
}
