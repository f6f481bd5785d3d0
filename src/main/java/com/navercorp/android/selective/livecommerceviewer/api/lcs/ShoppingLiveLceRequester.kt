package com.navercorp.android.selective.livecommerceviewer.api.lcs

import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.subscribeDisposableIoMain
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import io.reactivex.disposables.CompositeDisposable
import observer.BaseSubscriber

/**
 * Sends LCE requests through the LCS client and keeps every resulting subscription, so the owner
 * can cancel them all at once.
 */
class ShoppingLiveLceRequester {
    /**
     * Every subscription made by subscribeLce is added here, which lets clear() and dispose()
     * reach it.
     */
    val disposables = CompositeDisposable()

    /**
     * Cancels pending requests while leaving the container usable for later calls.
     */
    fun clear() {
        disposables.clear()
    }

    /**
     * After this, RxJava disposes any subscription added to the container at once, so later
     * subscribeLce calls do not run.
     */
    fun dispose() {
        disposables.dispose()
    }

    /**
     * isFirst is passed to getLcsUrl, which picks the URL to request; results go to the given
     * subscriber.
     */
    fun subscribeLce(
        requestInfo: ShoppingLiveViewerRequestInfo,
        isFirst: Boolean,
        subscriber: BaseSubscriber<Unit>,
    ) =
        ShoppingLiveLcsClient.createApi().requestLce(url = requestInfo.getLcsUrl(isFirst = isFirst))
            .subscribeDisposableIoMain(subscriber = subscriber)
            .addTo(disposables)
}
