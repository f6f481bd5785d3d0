/*
 * One radio button row of a dialog. Its label is set when the row's view is bound.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import resources.R

/** One choice of a RadioOptionGroup. */
class RadioOptionItem(private val text: String) : DialogItem {
    private var radioButton: RadioButton? = null
    private var onClick: (() -> Unit)? = null

    override fun layoutRes(): Int = R.layout.s_dialog_item_radio_button

    override fun bind(rootView: View, inflater: LayoutInflater) {
        radioButton = (rootView as RadioButton).also {
            it.text = text
            // The callback is read at click time, so setOnClickListener works whether it is called
            // before or after bind.
            it.setOnClickListener { onClick?.invoke() }
        }
    }

    fun setOnClickListener(onClick: () -> Unit) {
        this.onClick = onClick
    }

    /**
     * Before bind there is no button yet, so the call does nothing.
     */
    fun setChecked(checked: Boolean) {
        radioButton?.isChecked = checked
    }
}
