package com.garnotra.ec.home

import com.garnotra.ec.common.CommonErrorCode
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.data.source.SettingsHolder
import com.garnotra.ec.network.ApiCallbacks
import com.garnotra.ec.network.types.ApiResponse
import kotlinx.serialization.json.Json
import preferences.AppPreferences

/**
 * Home's logic: at start the push token, the app theme and the homepage from the shop's app API; the back-press quit
 * window and the session cleared on quit ([BackPressHandler]).
 */
class HomePresenter(activity: HomeActivity) {
    private val backPressHandler = BackPressHandler(activity)
    private val json = Json { ignoreUnknownKeys = true }

    fun start() {
        backPressHandler.fetchPushToken()
        val dataSource = AppDataSource.getInstance()
        val api = AppPreferences.getInstance(dataSource)
        api.fetchSettings(dataSource.sessionId, onJson { HomeState.theme = SettingsHolder.keepTheme(it) })
        api.get("/openapi/app/v2/home", AppPreferences.params("shop_no", dataSource.shopNo), onJson { HomeState.settings = json.decodeFromString(it) })
    }

    fun canFinish(): Boolean = backPressHandler.isWithinQuitWindow()

    fun onFinish() = backPressHandler.clearSessionIfUnset()

    /** A failed request leaves the home as it is. */
    private fun onJson(block: (String) -> Unit) = object : ApiCallbacks.NetworkCallback {
        override fun onSuccess(result: Any?) = block(((result as? ApiResponse.MenuSettings)?.json ?: result).toString())
        override fun onError(error: CommonErrorCode?) {}
    }
}
