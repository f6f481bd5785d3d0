/*
 * Sends caught exceptions to Firebase Crashlytics, first attaching the stored token and user agent
 * from the app data source as custom keys, plus an optional tag.
 */
package com.garnotra.ec.exception

import android.util.Log
import com.garnotra.ec.data.source.AppDataSource
import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorReporter {
    private val crashlytics
        get() = FirebaseCrashlytics.getInstance()

    private val repository
        get() = AppDataSource.getInstance()

    fun reportException(exception: Exception, tag: String = "") {
        report(exception, tag)
    }

    private fun log(tag: String, exception: Exception) {
        Log.e(tag, exception.message, exception)
    }

    /**
     * Each value is attached only when present, and all keys are set before recordException so the
     * recorded exception carries them.
     */
    private fun report(exception: Exception, tag: String) {
        repository.getToken()?.let { crashlytics.setCustomKey("token", it) }
        repository.getUserAgent()?.let { crashlytics.setCustomKey("useragent", it) }
        if (tag.isNotBlank()) {
            crashlytics.setCustomKey("tag", tag)
        }
        crashlytics.recordException(exception)
    }

}
