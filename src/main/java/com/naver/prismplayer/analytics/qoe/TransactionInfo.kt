/*
 * Holds a transaction's identifiers, serialized by Gson under short keys such as tid and sid, and
 * renders them through printObject with a block that emits only the fields that are set.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransactionInfo(
    @Expose
    @SerializedName("tid")
    var transactionId: String,

    @Expose
    @SerializedName("tidgt")
    var tidGenerationTime: Long?,

    @Expose
    @SerializedName("sid")
    var serviceId: Int?,

    @Expose
    @SerializedName("osid")
    var ownerServiceId: Int?,

    @Expose
    @SerializedName("st")
    var serviceType: String?
) {
    /**
     * transactionId is always emitted, while each nullable field is emitted only when non-null, so
     * an unset field adds no line.
     */
    fun print(simple: Boolean = false) = printObject("TransactionInfo", simple) {
        print("transactionId: $transactionId")
        tidGenerationTime?.let {
            print("tidGenerationTime: $it")
        }
        serviceId?.let {
            print("serviceId: $it")
        }
        ownerServiceId?.let {
            print("ownerServiceId: $it")
        }
        serviceType?.let {
            print("serviceType: $it")
        }
    }
}
