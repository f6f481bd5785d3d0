/*
 * Sends the module's debug messages, through three interchangeable names, to
 * ViewerLogger2.logDebug, and errors with an optional throwable to logError.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

/** Debug logging of the common module, written through ViewerLogger2. */
object DebugLog {
    fun debug(tag: String, message: String?) = ViewerLogger2.logDebug(tag, message)

    fun log(tag: String, message: String?) = ViewerLogger2.logDebug(tag, message)

    fun d(tag: String, message: String?) = ViewerLogger2.logDebug(tag, message)

    /**
     * The throwable is optional and defaults to null.
     */
    fun logError(tag: String, message: String?, e: Throwable? = null) = ViewerLogger2.logError(tag, message, e)
}
