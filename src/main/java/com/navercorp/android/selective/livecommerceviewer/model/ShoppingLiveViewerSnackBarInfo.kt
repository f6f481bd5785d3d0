package com.navercorp.android.selective.livecommerceviewer.model

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dpToPx
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import resources.R

/** A snack bar message: background (colorId), bottom margin in dp and icon. */
data class ShoppingLiveViewerSnackBarInfo(
    val message: String,
    val colorId: Int? = null,
    val marginBottom: Int? = null,
    val iconResId: Int? = null,
) {
    companion object {
        fun makeNetworkErrorInfo(marginBottom: Int) =
            ShoppingLiveViewerSnackBarInfo(ResourceUtils.getString(R.string.svl_network_unstable_error), R.drawable.snackbar_background, marginBottom)

        fun makeApiErrorInfo() = ShoppingLiveViewerSnackBarInfo(ResourceUtils.getString(R.string.svl_api_error), R.drawable.snackbar_background)

        /** Shows the message over the view; nothing without a view. */
        fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo, view: View?) {
            view ?: return
            val snackbar = Snackbar.make(view, info.message, Snackbar.LENGTH_SHORT)
            info.colorId?.let { snackbar.view.setBackgroundResource(it) }
            info.iconResId?.let { snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            info.marginBottom?.let { (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = it.dpToPx() }
            // The snack bar manager holds one waiting behind another only weakly: the view keeps it till it shows.
            view.setTag(com.google.android.material.R.id.snackbar_text, snackbar)
            snackbar.show()
        }
    }
}
