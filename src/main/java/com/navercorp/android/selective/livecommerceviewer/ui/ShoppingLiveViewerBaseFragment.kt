package com.navercorp.android.selective.livecommerceviewer.ui

import android.graphics.Color
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.common.ui.base.LiveCommerceBaseFragment
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

open class ShoppingLiveViewerBaseFragment: LiveCommerceBaseFragment() {
    companion object {
        private val TAG = ShoppingLiveViewerBaseFragment::class.java.simpleName
    }

    open var viewerRequestInfo: ShoppingLiveViewerRequestInfo? = null

    override fun getBackgroundColor(): Int = Color.BLACK

    override fun isTransparentBackground() = false

    /**
     * Reports whether the caller should finish. It never finishes the activity itself.
     */
    fun finishIfInvalidArguments(): Boolean {
        // as? yields null rather than throwing when the argument is absent or another type.
        viewerRequestInfo = arguments?.get("liveViewerRequestInfo") as? ShoppingLiveViewerRequestInfo

        if (viewerRequestInfo?.isInvalidStartUrl.isNullOrTrue()) {
            ViewerLogger2.log(TAG, "ShoppingLiveViewerBaseFragment > finishIfInvalidArguments > ${viewerRequestInfo?.viewerInfoString}")
            return true
        }

        return false
    }

    /**
     * Only a ShoppingLiveViewerRootActivity host is finished. Any other host is left open.
     */
    open fun finishActivity() {
        (activity as? ShoppingLiveViewerRootActivity)?.finish()
    }
}
