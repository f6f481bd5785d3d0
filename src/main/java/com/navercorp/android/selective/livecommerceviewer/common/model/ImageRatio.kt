/*
 * Maps the editor's stored media ratio preference to an enum entry and reads the height part of
 * that entry's ratio text.
 */
package com.navercorp.android.selective.livecommerceviewer.common.model

import preferences.PreferenceManager

enum class ImageRatio(val ratio: Float, private val strRatio: String) {
    TYPE_1(1 / 1f, "1:1");

    /**
     * Parses the text after the colon: for "1:1", indexOf gives 1, so substring(2, 3) is "1" and
     * the result is 1.
     */
    fun getY(): Int {
        return strRatio
            .substring(strRatio.indexOf(":") + 1, strRatio.length)
            .toInt()
    }

    companion object {

        fun getYFromPreference() = getType(
            PreferenceManager.getInstance().getString("editor_media_ratio", TYPE_1.name)
        ).getY()

        fun equalType(imageRatio: ImageRatio) =
            getType(
                PreferenceManager.getInstance().getString("editor_media_ratio", TYPE_1.name)
            ) == imageRatio

        /**
         * A null or unknown name falls back to TYPE_1 instead of throwing, as valueOf would.
         */
        fun getType(name: String?): ImageRatio {
            if (name == null) return TYPE_1

            for (ratio in values()) {
                if (ratio.name == name) {
                    return ratio
                }
            }
            return TYPE_1
        }
    }
}
