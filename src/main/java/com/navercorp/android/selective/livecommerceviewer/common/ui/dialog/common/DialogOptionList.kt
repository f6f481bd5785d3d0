/*
 * Builds a dialog section that lists text options as checkboxes. Bind creates one
 * CheckboxOptionItem per option inside ll_content, sets its initial checked state and records it,
 * so getSelectedItems can later return the items that are still checked.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import resources.R

class DialogOptionList(
    vararg _options: String,
) : DialogItem {

    /**
     * Read while bind builds each item, so it must be set through setOnClickOptionItem before bind
     * for the checkboxes to get it.
     */
    private var onClickOptionItem: ((isSelected: Boolean) -> Unit)? = null

    private val options: MutableList<Pair<String, Boolean>> = ArrayList()

    private val selectItems: MutableList<CheckboxOptionItem> = ArrayList()

    init {
        _options.forEach { options.add(it to false) }
    }

    /**
     * Keeps each option's given checked flag, whereas the vararg constructor starts every option
     * unchecked.
     */
    constructor(_options: List<Pair<String, Boolean>>) : this() {
        _options.forEach { options.add(it) }
    }

    override fun layoutRes() = R.layout.shopping_live_viewer_dialog_option_list

    override fun bind(rootView: View, inflater: LayoutInflater) {
        rootView.findViewById<LinearLayout>(R.id.ll_content) ?: return
        options.forEach {
            val optionItem = CheckboxOptionItem(optionText = it.first, onClickOptionItem = onClickOptionItem)
            selectItems.add(optionItem)
            val buttonContainer =
                rootView.findViewById<LinearLayout>(R.id.ll_content)
            optionItem.createView(inflater, buttonContainer)
            optionItem.setChecked(it.second)
        }
    }

    fun getSelectedItems() = selectItems.filter { it.isChecked() }

    fun setOnClickOptionItem(onClickOptionItem: ((isSelected: Boolean) -> Unit)? = null) {
        this.onClickOptionItem = onClickOptionItem
    }
}
