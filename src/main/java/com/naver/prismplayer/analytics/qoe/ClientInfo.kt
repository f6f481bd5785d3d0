/*
 * Describes the client application. Each field defaults to a value read from Player2's config at
 * construction time, so an instance built without arguments reflects the config at that moment.
 * Gson writes the fields under short keys.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.player.Player2

/**
 * 클라이언트 정보
 */
data class ClientInfo(
    /**
     * 클라이언트 아이디 (cid)
     */
    @Expose @SerializedName("cid")
    var clientId: String = Player2.Companion.config().clientId(),
    /**
     * 유저 에이전트 정보 (ua)
     */
    @Expose @SerializedName("ua")
    var userAgent: String? = Player2.Companion.config().userAgent(),
    /**
     * 앱 아이디 (ai)
     */
    @Expose @SerializedName("ai")
    var appId: String? = Player2.Companion.config().appId(),
    /**
     * 클라이언트 어플리케이션의 버전 (av)
     */
    @Expose @SerializedName("av")
    var appVersion: String? = Player2.Companion.config().appVersion()
) {
    fun print(simple: Boolean = false) {
        printObject("ClientInfo", simple) {
            print("clientId: $clientId")
            // clientId is non-null and always printed. The optional fields are printed only when
            // set, so their lines are omitted when null.
            userAgent?.let { print("userAgent: $userAgent") }
            appId?.let { print("appId: $appId") }
            appVersion?.let { print("appVersion: $appVersion") }
        }
    }
}
