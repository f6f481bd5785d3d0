/*
 * Wraps android.util.Log.d behind the DebugLog flag; while it is false, the inline message lambda
 * is never evaluated.
 */
package dev.chrisbanes.snapper

internal object SnapperLog {
    inline fun log(tag: String = "SnapperFlingBehavior", message: () -> String) {
        if (DebugLog) android.util.Log.d(tag, message())
    }
}

/**
 * Toggle this to enable/disable logging.
 */
private const val DebugLog: Boolean = false
