// Stand-in for the player's edge-auth token signer (not served): signs "exp=..~acl=.." with HMAC-SHA256 of key+salt.
package com.naver.prismplayer.security

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TokenSigner {
    /** A token `{token_name}=exp=..~acl=..~hmac=..` valid for window_seconds; fails without a key. */
    fun sign(params: Map<String, String>): String {
        val body = "exp=${System.currentTimeMillis() / 1000 + params.getValue("window_seconds").toLong()}~acl=${params["acl"]}"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec((params.getValue("key") + params["salt"].orEmpty()).toByteArray(), "HmacSHA256"))
        val hmac = mac.doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
        return "${params["token_name"]}=$body~hmac=$hmac"
    }
}
