/*
 * Dialog title section that writes the given text into the layout's title TextView, with a
 * semibold text style and the letter spacing set in ShoppingLiveViewerSdkUiConfigsManager.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setTextStyle
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import resources.R

class DialogTitle(
    private val title: String,
) : DialogTitleContent {
    override fun layoutRes() = R.layout.shopping_live_viewer_dialog_title

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // If the layout has no title view, bind does nothing.
        rootView.findViewById<TextView>(R.id.title)?.let {
            it.text = title
            it.setTextStyle(R.style.ShoppingLiveViewer_Text_SemiBold_Bk1)
                    it.letterSpacing = ShoppingLiveViewerSdkUiConfigsManager.dialogHeaderLetterSpacing
        }
    }
}
