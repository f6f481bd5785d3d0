package com.garnotra.ec.base

import android.content.Context
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.firebase.AnalyticsActivity
import com.garnotra.ec.network.ApiCallbacks
import com.garnotra.ec.utils.AppUtils
import preferences.AppPreferences
import java.util.Locale

/**
 * Base of the Compose screens (each logged as a screen view): the app's locale helpers and the push-token upload.
 */
open class BaseActivity : AnalyticsActivity() {
    val commonUtil = CommonUtil()

    /** The language the user chose in the app (the shop's or the device's until then). */
    class CommonUtil {
        fun getLocale(): Locale = AppDataSource.getInstance().let { Locale(it.language, it.country) }

        fun getLocaleString(context: Context, language: String, resId: Int): String =
            AppUtils.getInstance().getLocalizedString(context, language, resId)
    }

    /** Sends the new push token to the app API; [first] tells the server it is the device's first token. */
    open fun onPushTokenUpdated(first: Boolean) {
        val data = AppDataSource.getInstance()
        AppPreferences.getInstance(data).post(data.baseUrl + "/openapi/app/v2/push/token", AppPreferences.params("token", data.pushToken,
            "member_id", data.memberId, "shop_no", data.shopNo, "first", if (first) "T" else "F"), object : ApiCallbacks.NetworkCallback {
            override fun onSuccess(result: Any?) {}
            override fun onError(error: com.garnotra.ec.common.CommonErrorCode?) {}
        })
    }
}
