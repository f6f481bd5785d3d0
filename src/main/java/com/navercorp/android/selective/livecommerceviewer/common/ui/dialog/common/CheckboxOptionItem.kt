/*
 * Shows one dialog row whose check image flips its selected state on each click of the row and
 * passes the new state to the optional callback. bind must run first: it sets the text and
 * background, attaches the click handler, keeps the row view, and gives the row a checkbox
 * accessibility role whose state is read back from the image. isChecked and setChecked act only on
 * that kept view.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ViewType
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.applyAccessibilityRole
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import resources.R

class CheckboxOptionItem(
    private val optionText: String,
    private val onClickOptionItem: ((Boolean) -> Unit)? = null
) : DialogItem {

    /**
     * Assigned only in bind, so isChecked and setChecked throw if called before it.
     */
    private lateinit var rootView: View

    private fun setupCheckbox(rootView: View) {
        rootView.applyAccessibilityRole(ViewType.CHECKBOX) {
            rootView.findViewById<ImageView>(R.id.w_cb_check).isSelected
        }
    }

    /**
     * Flips the image state: an unselected image gives true, so the image becomes selected and the
     * callback gets true. If the image is missing, null == false is false, so the callback gets
     * false and nothing changes.
     */
    private fun CheckboxOptionItem.onRootClick(rootView: View) {
        (rootView.findViewById<ImageView>(R.id.w_cb_check)?.isSelected == false).let {
            rootView.findViewById<ImageView>(R.id.w_cb_check)?.isSelected = it
            onClickOptionItem?.invoke(it)
        }
    }

    override fun layoutRes(): Int {
        return R.layout.s_dialog_item_checkbox
    }

    override fun bind(rootView: View, inflater: LayoutInflater) {
        rootView.findViewById<ImageView>(R.id.w_cb_check)?.let {
            it.setBackgroundResource(
                ShoppingLiveViewerSdkUiConfigsManager.dialogMultiOptionResId
            )
        }
        rootView.findViewById<TextView>(R.id.w_tv_text)?.let {
            it.text = optionText
        }
        rootView.setOnClickListener { this@CheckboxOptionItem.onRootClick(it) }
        this.rootView = rootView
        setupCheckbox(rootView)
    }

    fun getOptionText(): String {
        return optionText
    }

    fun isChecked(): Boolean {
        return rootView.findViewById<ImageView>(R.id.w_cb_check)?.isSelected == true
    }

    /**
     * Set the checkbox's checked state programmatically
     */
    fun setChecked(checked: Boolean) {
        // Changes only the image and, unlike a click, does not call onClickOptionItem.
        rootView.findViewById<ImageView>(R.id.w_cb_check)?.isSelected = checked
    }
}
