/*
 * Forwards log entries, a user id and key-value attributes to calls on u_2 under one fixed project
 * name, all on a lazily started background HandlerThread. The constructor runs its check on the
 * caller's thread, then posts setup calls. Later calls from other threads queue behind that setup
 * in the handler's FIFO order. Any exception thrown inside a posted task is swallowed.
 */
package com.naver.prismplayer.logger

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.navercorp.nelo2.android.f_2
import com.navercorp.nelo2.android.u_2

class NeloLogger(application: Application,
                 reportServer: String,
                 projectVersion: String,
                 appName: String,
                 appVersion: String,
                 playerId: String,
                 userId: String? = null) : LogTransport {

    /**
     * Started on first access, which happens in init when runOnLoggerThread reads thread.looper.
     */
    private val thread: HandlerThread by lazy {
        val result = HandlerThread("LoggerThread")
        result.start()
        result
    }

    private val handler: Handler by lazy { Handler(thread.looper) }

    init {
        // Throws IllegalStateException on the caller's thread when u_2.A1 returns true, before any
        // task is posted.
        check(!u_2.A1(PROJECT_NAME))
        runOnLoggerThread {
            u_2.y1(PROJECT_NAME,
                    application,
                    reportServer,
                    f_2(),
                    INSTANCE_NAME,
                    projectVersion,
                    userId ?: "")
            u_2.D1(PROJECT_NAME, "AppName", appName)
            u_2.D1(PROJECT_NAME, "AppVersion", appVersion)
            u_2.D1(PROJECT_NAME, "PlayerId", playerId)
        }
    }

    // Runs the action on the logger thread, directly if already there; failures are swallowed.
    private inline fun runOnLoggerThread(crossinline action: LogTransport.() -> Unit) {
        val task = {
            try {
                action()
            } catch (ignored: Throwable) {
            }
        }
        // Running inline when already on the logger thread keeps a nested call in order rather
        // than queuing it behind later tasks.
        if (Looper.myLooper() == thread.looper) {
            task()
        } else {
            handler.post(task)
        }
    }

    override var userId: String? = null
        set(value) {
            field = value
            runOnLoggerThread {
                // The field keeps the raw value, but null or blank is sent as "", so "  " is
                // stored yet "" is sent.
                u_2.E2(PROJECT_NAME, if (value.isNullOrBlank()) "" else value)
            }
        }

    override fun log(level: Int,
                     tag: String,
                     message: String,
                     errorCode: String,
                     throwable: Throwable?) {
        runOnLoggerThread {
            u_2.D1(PROJECT_NAME, "Tag", tag)
            // Other levels, such as Log.VERBOSE, make no call here, though "Tag" is still set
            // above.
            when (level) {
                Log.ASSERT -> u_2.O(PROJECT_NAME, throwable, errorCode, message)
                Log.ERROR -> u_2.G(PROJECT_NAME, throwable, errorCode, message)
                Log.WARN -> u_2.N2(PROJECT_NAME, throwable, errorCode, message)
                Log.INFO -> u_2.q1(PROJECT_NAME, throwable, errorCode, message)
                Log.DEBUG -> u_2.y(PROJECT_NAME, throwable, errorCode, message)
            }

            // ERROR is 6 and ASSERT is 7, so both reach u_2.R, while WARN (5) does not.
            if (level >= Log.ERROR) {
                u_2.R(PROJECT_NAME)
            }
        }
    }

    override fun addAttributes(vararg attributes: Pair<String, String?>) {
        runOnLoggerThread {
            attributes.forEach {
                val (key, value) = it
                // A null value selects F1 for that key instead of D1.
                if (value == null) {
                    u_2.F1(PROJECT_NAME, key)
                } else {
                    u_2.D1(PROJECT_NAME, key, value)
                }
            }
        }
    }

    companion object {
        private const val PROJECT_NAME = "neonplayer-android"
        private const val INSTANCE_NAME = "neonplayer-android"
    }
}
