/*
 * Resolves the current locale from the context's resource context.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.content.Context
import resourcecontext.ResourceContextHelper
import java.util.Locale

object LocaleUtils {
    @JvmStatic
    fun getLocale(context: Context?): Locale {
        return if (context == null) {
            // Without a context, the locale falls back to Korean (Korea).
            Locale("ko", "KR")
        } else {
            // On Nougat and later, the first entry of the configuration's locale list is read; on
            // older versions, the single locale field is read.
            if (AndroidVersionChecker.isAtLeastNougat()) {
                ResourceContextHelper.getResourceContext(context).resources.configuration.locales[0]
            } else {
                ResourceContextHelper.getResourceContext(context).resources.configuration.locale
            }
        }
    }
}
