/*
 * Holds shared QoE helpers: a fixed mock policy and a generator of random transaction IDs.
 * generateTransactionId encodes 16 random bytes as URL-safe Base64 without padding, using
 * java.util.Base64 on API 26 and above and android.util.Base64 below it.
 */
package com.naver.prismplayer.analytics.qoe

import android.os.Build
import com.naver.prismplayer.api.QoePolicyUri
import java.security.SecureRandom
import java.util.Base64

private val RANDOM = SecureRandom()

/**
 * Stays null below API 26, which sends generateTransactionId to its android.util.Base64 fallback.
 */
private val ENCODER_v26: Base64.Encoder? by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getUrlEncoder().withoutPadding()
    } else {
        null
    }
}

/**
 * now() is evaluated once, when this top-level property is initialized.
 */
internal val MOCK_POLICY = run {
        Policy(
        "JWUXmxxnxYB9FZ9Fx9aRXT",
            now(),
            Tracking(
                listOf(
                    StatPolicy(
                        "qoe", "quality",
                        listOf(3, 5, 8, 13, 21, 34, 60),
                        QoePolicyUri.MOCK_QUALITY
                    ),
                    StatPolicy(
                        "qoe", "error", null,
                        QoePolicyUri.MOCK_ERROR
                    )
                )
            )
        )
    }

/**
 * 16 bytes are 128 bits, which give 22 Base64 characters without padding.
 */
internal fun generateTransactionId(): String {
    return synchronized(RANDOM) {
        val bytes = ByteArray(16)
        RANDOM.nextBytes(bytes)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ENCODER_v26?.encodeToString(bytes)
        } else null
    } ?: synchronized(RANDOM) {
        val bytes = ByteArray(16)
        RANDOM.nextBytes(bytes)
        // URL-safe, no padding, no line wrap
        android.util.Base64.encodeToString(bytes, 11)
    }
}
