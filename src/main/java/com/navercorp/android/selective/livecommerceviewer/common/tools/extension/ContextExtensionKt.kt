/*
 * Context helpers for orientation checks, clipboard copying and one-shot vibration; system
 * services are reached through nullable casts, so a missing service does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.VibrationEffect
import android.os.Vibrator
import com.navercorp.android.selective.livecommerceviewer.common.tools.AndroidVersionChecker

/**
 * Both this and isPortrait return false for an undefined orientation.
 */
fun Context.isLandscape() : Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Context.isPortrait() : Boolean = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.copyToClipboard(clip: ClipData) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip)
}

fun Context.vibrate(durationMilli: Long, amplitude: Int) {
    // VibrationEffect needs API 26, so older devices don't vibrate at all.
    if (AndroidVersionChecker.isAtLeastOreo()) {
        (getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(
            VibrationEffect.createOneShot(durationMilli, amplitude)
        )
    }
}
