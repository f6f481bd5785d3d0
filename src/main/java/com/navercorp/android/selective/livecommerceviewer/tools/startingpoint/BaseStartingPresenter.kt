/*
 * Runs the steps that come before a viewer starts. start() first calls onPreStart on the callback.
 * For anything but a short clip, it then asks the repository for the live's init configuration,
 * using the host's external service id, and passes the success or the error back to the same
 * callback. The subscription goes into the disposable the caller owns, so disposing that
 * disposable drops a reply still on its way.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import io.reactivex.disposables.CompositeDisposable

/**
 * Log tag of the before-starting steps.
 */
internal object BeforeStartingLogTag {
    const val TAG = "BeforeStarting"
}

/** The steps before a viewer starts: it tells the callback the start, then reads a live's init configuration for it (short clips have none). */
abstract class BaseStartingPresenter(
    protected val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    protected val disposable: CompositeDisposable,
    protected val beforeStartingCallback: BeforeStartingCallback,
) : Startable {
    /**
     * Each presenter makes its own repository.
     */
    protected val repository = ShoppingLiveViewerRepository()

    override fun start() {
        beforeStartingCallback.onPreStart()
        // A short clip stops here, right after onPreStart, so it never gets an init-configuration
        // success or error callback.
        if (viewerRequestInfo.isShortClip()) return
        repository.getInitConfigurations(viewerRequestInfo.liveId, ShoppingLiveViewerSdkConfigsManager.getExternalServiceId())
            .subscribe({ beforeStartingCallback.onInitConfigurationSuccess(it) }, { beforeStartingCallback.onInitConfigurationError(it) })
            .addTo(disposable)
    }
}
