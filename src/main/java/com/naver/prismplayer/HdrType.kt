/*
 * Lists the HDR formats with their display labels and checks whether a display can show them. The
 * display's reported capability constants are mapped to these values, and that list is then
 * searched. A device-wide list is built lazily from the default display and cached. isSupported
 * queries a given display on every call instead.
 */
package com.naver.prismplayer

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.naver.prismplayer.player.Player2

enum class HdrType(val displayName: String) {
    NONE("SDR"),
    HLG("HLG"),
    HDR10("HDR10"),
    HDR10_PLUS("HDR10+"),
    DOLBY_VISION("Dolby Vision");

    fun isHdr(): Boolean = this != NONE

    fun isUnsupported(): Boolean = !isSupportedByDevice(this)

    companion object {
        // Computed once, on first access, from the default display of the context in
        // Player2.config(). Later display changes are not seen. If the window service is not a
        // WindowManager, the list is empty.
        internal val supportedHdrTypes: List<HdrType> by lazy {
            val display = (Player2.config().context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay

            if (display != null) {
                getSupportedTypes(display)
            } else {
                emptyList()
            }
        }

        // HDR10+ is treated as supported when the display reports HDR10.
        private fun containsType(list: List<HdrType>, hdrType: HdrType): Boolean {
            // SDR counts as supported even when the list is empty, so NONE.isUnsupported() is
            // always false.
            if (hdrType == NONE) {
                return true
            }

            list.forEach {
                if (hdrType == HDR10_PLUS) {
                    if (it == HDR10) {
                        return true
                    }
                } else {
                    if (it == hdrType) {
                        return true
                    }
                }
            }
            return false
        }

        fun getSupportedTypes(display: Display): List<HdrType> {
            // Display.getHdrCapabilities needs API 24, so older devices report no HDR support.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return emptyList()
            }

            // Capabilities may be null; that case falls through to an empty list.
            val types = display.hdrCapabilities?.supportedHdrTypes
            if (types != null) {
                return types.asList().mapNotNull { type ->
                    when {
                        type == Display.HdrCapabilities.HDR_TYPE_HLG -> HLG
                        type == Display.HdrCapabilities.HDR_TYPE_HDR10 -> HDR10
                        type == Display.HdrCapabilities.HDR_TYPE_HLG -> HLG
                        type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> DOLBY_VISION
                        // The HDR10+ constant is mapped only on API 29 and up. Below that, any
                        // code not matched above is dropped by mapNotNull.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (type == Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS) -> HDR10_PLUS
                        else -> null
                    }
                }
            } else {
                return emptyList()
            }
        }

        // Unlike isSupportedByDevice, this re-reads the capabilities of the given display on every
        // call.
        fun isSupported(display: Display, hdrType: HdrType): Boolean {
            return containsType(getSupportedTypes(display), hdrType)
        }

        fun isSupportedByDevice(hdrType: HdrType): Boolean {
            return containsType(supportedHdrTypes, hdrType)
        }
    }
}
