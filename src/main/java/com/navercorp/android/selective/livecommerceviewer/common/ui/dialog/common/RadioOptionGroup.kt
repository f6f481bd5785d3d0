/*
 * Builds a radio list for a dialog from option texts, each paired with whether it starts checked.
 * bind creates one RadioOptionItem per option inside the layout's RadioGroup. Clicking an item
 * runs selectIndex, which checks only that item and unchecks the rest. The group keeps the checked
 * item for getSelectedItem.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import resources.R

class RadioOptionGroup(vararg _options: String) : DialogItem {
    private val options = mutableListOf<Pair<String, Boolean>>()
    init {
        _options.forEach {
            options.add(it to false)
        }
    }

    /**
     * Delegates to the vararg form with no options, then copies each pair so its starting checked
     * flag is kept.
     */
    constructor(_options: List<Pair<String, Boolean>>) : this() {
        _options.forEach { options.add(it) }
    }

    private val selectItems = mutableListOf<RadioOptionItem>()
    /**
     * Set through a click, or in bind for an option that starts checked.
     */
    private var selectedItem: RadioOptionItem? = null

    /**
     * Relies on selectItems lining up with options by index, as bind builds them. Example: with A,
     * B, C, a click on B checks B, unchecks A and C, and makes B the selected item.
     */
    private fun selectIndex(selectedIndex: Int) {
        options.forEachIndexed { index, dialogItem ->
            if (selectedIndex == index) {
                selectItems[index].setChecked(true)
                selectedItem = selectItems[index]
            } else {
                selectItems[index].setChecked(false)
            }
        }
    }

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // Without the RadioGroup no items are built, so getSelectedItem stays null.
        if (rootView.findViewById<RadioGroup>(R.id.ll_content) == null) {
            return
        }
        options.forEachIndexed { index, dialogItem ->
            val radioItem = RadioOptionItem(dialogItem.first)
            radioItem.setOnClickListener { selectIndex(index) }
            selectItems.add(radioItem)
            radioItem.createView(inflater, rootView.findViewById<RadioGroup>(R.id.ll_content))
            radioItem.setChecked(dialogItem.second)
            // If several options start checked, the last one becomes selectedItem.
            if (dialogItem.second) selectedItem = radioItem
        }
    }

    override fun layoutRes(): Int {
        return R.layout.s_dialog_item_radio_option
    }

    fun getSelectedItem(): RadioOptionItem? {
        return selectedItem
    }
}
