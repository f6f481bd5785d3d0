package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import android.view.View
import resources.R

/** The live page's bottom bar: its close button dismisses the viewer, its product button asks for the product list, as the listener does it. */
class ShoppingLiveViewerBottomViewController(rootView: View, private val bottomViewListener: BottomViewListener) {
    interface BottomViewListener {
        fun onDismiss()

        fun onProductListClick()
    }

    companion object {
        fun accessBottomViewListener(controller: ShoppingLiveViewerBottomViewController) = controller.bottomViewListener
    }

    init {
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { ControllerDismissAction(this).invoke() }
        rootView.findViewById<View>(R.id.iv_product).setOnClickListener { bottomViewListener.onProductListClick() }
    }
}
