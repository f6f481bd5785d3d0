/*
 * Looks up strings and colours by resource id through the shared context. When there is no context
 * it falls back to an empty string or 0, so callers never get null.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager

/** Resources read through the context CommonManager was given; empty / 0 before CommonManager.init. */
object ResourceUtils {
    fun getString(@StringRes id: Int, vararg args: Any): String =
        CommonManager.getContext()?.getString(id, *args) ?: ""

    fun getColor(@ColorRes id: Int): Int = CommonManager.getContext()?.let { ContextCompat.getColor(it, id) } ?: 0
}

/**
 * Shorthand for a resource string with no format arguments.
 */
fun Int.toResString(): String = ResourceUtils.getString(this)
