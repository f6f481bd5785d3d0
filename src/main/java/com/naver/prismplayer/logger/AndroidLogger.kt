/*
 * Forwards log calls to Android's Log, dropping trace and verbose calls; a throwable, when given,
 * goes through the level-specific Log method so its stack trace is printed too.
 */
package com.naver.prismplayer.logger

import android.util.Log

class AndroidLogger : Logger2.LogSink {

    override fun trace(tag: String, message: String) {
    }

    override fun verbose(tag: String, message: String) {
    }

    override fun println(level: Int, tag: String, message: String, tr: Throwable?) {
        if (tr == null) Log.println(level, tag, message)
        else when (level) {
            Log.VERBOSE -> Log.v(tag, message, tr)
            Log.DEBUG -> Log.d(tag, message, tr)
            Log.INFO -> Log.i(tag, message, tr)
            Log.WARN -> Log.w(tag, message, tr)
            Log.ERROR -> Log.e(tag, message, tr)
            Log.ASSERT -> Log.wtf(tag, message, tr)
        }
    }
}
