package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils

/** The text with [startIndex, endIndex) in the colour; null when the range is not inside the text. */
fun String.colorizeText(@ColorRes colorResId: Int, startIndex: Int, endIndex: Int): SpannableStringBuilder? {
    if (startIndex < 0 || endIndex > length || startIndex > endIndex) return null
    return SpannableStringBuilder(this).apply {
        setSpan(ForegroundColorSpan(ResourceUtils.getColor(colorResId)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** Puts the drawable over [start, end) of the text. */
fun SpannableStringBuilder.appendIconSpan(context: Context, @DrawableRes drawableRes: Int, start: Int, end: Int): SpannableStringBuilder =
    apply { setSpan(ImageSpan(context, drawableRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

/** Runs of whitespace become one space, and the ends are trimmed. */
fun String.trimWhitespace(): String = trim().replace(Regex("[ \\t\\u00A0]+"), " ")

fun String.removeLineBreaks(): String = replace(Regex("[\\r\\n]+"), " ")

fun String?.orEmptyString(): String = this ?: ""
