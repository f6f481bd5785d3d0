/*
 * Opens a named private SharedPreferences file on a background thread and returns a Future for it,
 * so callers block only when they call get.
 */
package com.naver.nelo.sdk.android.persistent

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

internal class SharedPreferencesLoader {

    /**
     * Each loader owns one worker thread, so its loads run in submission order.
     */
    private val mExecutor: Executor = Executors.newSingleThreadExecutor()

    fun loadPreferences(context: Context, name: String?): Future<SharedPreferences> {
        val callable = SharedPreferencesCallable(context, name)
        val task = FutureTask(callable)
        mExecutor.execute(task)
        // This returns before loading finishes, and get blocks until it does.
        return task
    }

    private class SharedPreferencesCallable(
        private val mContext: Context,
        private val mPrefsName: String?
    ) : Callable<SharedPreferences> {
        override fun call(): SharedPreferences {
            return mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE)
        }
    }
}
