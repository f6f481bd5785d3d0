/*
 * Carries service-side content data. Only the content id is required; the category codes and
 * tracking id default to null. Gson writes each field under its short key.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 사용자 정의 정보
 */
data class CustomInfo(
    /**
     * 컨텐츠 아이디 (scid)
     */
    @Expose @SerializedName("scid")
    var serviceContentId: String,
    /**
     * 컨텐츠의 카테고리 정보 (scc)
     */
    @Expose @SerializedName("scc")
    var serviceCategoryCode: List<String>? = null,
    /**
     * 서비스 트래킹 아이디 (stid)
     */
    @Expose @SerializedName("stid")
    var serviceTrackingID: String? = null
) {
    fun print(simple: Boolean = false) {
        printObject("CustomInfo", simple) {
            print("serviceContentId: $serviceContentId")
            // Null fields are skipped when printing. A category list is printed through List's
            // toString, for example ["a", "b"] prints as [a, b].
            serviceCategoryCode?.let { print("serviceCategoryCode: $serviceCategoryCode") }
            serviceTrackingID?.let { print("serviceTrackingID: $serviceTrackingID") }
        }
    }
}
