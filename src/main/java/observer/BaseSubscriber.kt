/*
 * Adapts an RxJava DisposableSubscriber into three overridable callbacks: onValue, onFailure and
 * onCompletion. When autoDispose is set, every event first disposes the subscription, so the first
 * onNext cancels the stream and no later values are expected. Exceptions from the callbacks are
 * caught and logged with their stack trace.
 */
package observer

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import io.reactivex.subscribers.DisposableSubscriber
import errors.ApiError
import errors.ErrorConverter

open class BaseSubscriber<T>(
    private val autoDispose: Boolean = true
) : DisposableSubscriber<T>() {

    private val TAG = BaseSubscriber::class.java.simpleName

    final override fun onNext(value: T) {
        try {
            this.disposeIfNeeded()
            this.onValue(value)
        } catch (e: Exception) {
            ViewerLogger2.logError(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * The Throwable may be null here, and ErrorConverter receives it unchanged.
     */
    final override fun onError(e: Throwable?) {
        try {
            this.disposeIfNeeded()
            this.onFailure(ErrorConverter.convert(e))
        } catch (e: Exception) {
            ViewerLogger2.logError(TAG, Log.getStackTraceString(e))
        }
    }

    final override fun onComplete() {
        try {
            this.disposeIfNeeded()
            this.onCompletion()
        } catch (e: Exception) {
            ViewerLogger2.logError(TAG, Log.getStackTraceString(e))
        }
    }

    private fun disposeIfNeeded() {
        if (autoDispose) {
            dispose()
        }
    }

    open fun onCompletion(){}

    open fun onFailure(error: ApiError){}

    open fun onValue(value: T){}
}
