package com.naver.prismplayer.api

import com.naver.prismplayer.ApiEnvironment

/** Where the QoE policy is asked for, under the analytics base URL (the setting "prism.analytics.url"). */
object QoePolicyUri {
    private val base get() = System.getProperty("prism.analytics.url").orEmpty().removeSuffix("/")

    fun uriOf(apiStage: ApiEnvironment.ApiStage) = "$base/qoe/policy?stage=${apiStage.name.lowercase()}"

    val MOCK_QUALITY: String get() = "$base/qoe/mock/quality"
    val MOCK_ERROR: String get() = "$base/qoe/mock/error"
}
