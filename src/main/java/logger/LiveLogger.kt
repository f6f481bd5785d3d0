package logger

import android.util.Log

/**
 * Log output of the live viewer: each level goes to logcat under its tag; viewer info and fielded
 * messages go under the "LiveViewer" tag.
 */
object LiveLogger {
    private const val VIEWER_TAG = "LiveViewer"

    fun error(tag: String, message: String) { Log.e(tag, message) }

    fun debug(tag: String, message: String) { Log.d(tag, message) }

    fun info(tag: String, message: String) { Log.i(tag, message) }

    fun viewerInfo(message: String) { Log.i(VIEWER_TAG, message) }

    fun logWithField(tag: String, message: String, fieldKey: String, fieldValue: String) {
        Log.i(tag, "$message [$fieldKey=$fieldValue]")
    }
}
