/*
 * Holds the campaign referer, which Gson writes under the key "r", and prints it through
 * printObject under the label "CampaignInfo".
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 캠페인 정보
 */
data class CampaignInfo(
    /**
     * 레퍼러 (r)
     */
    @Expose @SerializedName("r")
    var referer: String
) {
    fun print(simple: Boolean = false) {
        printObject("CampaignInfo", simple) {
            print("referer: $referer")
        }
    }
}
