/*
 * Writes a debug-level logcat entry, passing the throwable after the message as Log.d expects.
 */
package com.garnotra.ec.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, Throwable throwable, String message) {
        Log.d(tag, message, throwable);
    }
}
