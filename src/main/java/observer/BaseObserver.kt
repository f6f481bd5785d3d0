/*
 * Adapts an RxJava SingleObserver into two overridable callbacks, onResponse and
 * onError(ApiError). When autoDispose is set, the disposable captured in onSubscribe is disposed
 * before either callback runs. Any exception thrown by a callback is logged rather than
 * propagated.
 */
package observer

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import errors.ApiError
import errors.ErrorConverter

open class BaseObserver<T>(
    private val autoDispose: Boolean = true
) : SingleObserver<T> {

    private var disposable:Disposable? = null
    private val TAG = BaseObserver::class.java.simpleName

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    final override fun onSuccess(value: T & Any) {
        try {
            this.disposeIfNeed()
            this.onResponse(value)
        } catch(e: Exception) {
            ViewerLogger2.logError(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * The Throwable is converted to an ApiError and passed to the open onError(ApiError) overload.
     */
    final override fun onError(e: Throwable) {
        try {
            this.disposeIfNeed()
            this.onError(ErrorConverter.convert(e))
        } catch(e: Exception) {
            ViewerLogger2.logError(TAG, Log.getStackTraceString(e))
        }
    }

    private fun disposeIfNeed() {
        if (autoDispose) {
            this.disposable?.dispose()
        }
    }

    open fun onResponse(response: T){}

    open fun onError(error: ApiError){}
}
