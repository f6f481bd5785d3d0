/*
 * Sends uncaught coroutine exceptions to the viewer's error log under the view model's tag, as a
 * context element stored under the key the caller passes in.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionHandler(
    key: CoroutineContext.Key<*>
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    /**
     * Only logs the message and stack; it neither rethrows nor cancels anything.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ViewerLogger.logError(
            ShoppingLiveViewerViewModel.TAG,
            "ShoppingLiveViewerViewModel > onReceiveDataFromWeb > message : ${exception.message}",
            exception
        )
    }
}
