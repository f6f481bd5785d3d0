/*
 * Adds a check for when Dolby Vision DVA meta should not be used to device meta lookup. The check
 * combines a rule on model name and OS level with a flag that is computed once.
 */
package com.naver.prismplayer.metadata.device

import android.os.Build
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.isSupportedIn

interface DeviceMetaDvaSource : DeviceMetaSource {

    fun isDvaMetaUnsupported(modelName: String): Boolean {
        val shouldUseFakeDvaMeta =
            modelName.startsWith("SM") && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        // Returns true for models whose name starts with "SM" below Android P, and for every model
        // when needDvaMeta is false.
        return shouldUseFakeDvaMeta || !needDvaMeta
    }

    companion object {
        const val EXTRA_DVA_META_KEY = "extra_dva_meta_key"

        /**
         * Computed on first access, then reused for the rest of the process.
         */
        val needDvaMeta: Boolean by lazy {
            !HdrType.DOLBY_VISION.isUnsupported() && PlayerFeature.DOLBY_DVA.isSupportedIn(PlayerFeature.supportedFeatures())
        }
    }
}
