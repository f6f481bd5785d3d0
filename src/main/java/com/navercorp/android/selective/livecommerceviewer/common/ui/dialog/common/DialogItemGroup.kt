/*
 * Lays out a list of DialogItem children inside one dialog section. Each child is inflated into
 * the group's ll_content container, in list order.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import resources.R

class DialogItemGroup(vararg _insertsList: DialogItem?) : DialogSection {

    private val insertsList = mutableListOf<DialogItem>()

    val items: List<DialogItem>
        get() = insertsList


    init {
        for (insert in _insertsList) {
            // Null arguments are dropped, so passing TitleItem("A"), null, TitleItem("B") leaves
            // two items.
            if (null != insert) {
                insertsList.add(insert)
            }
        }
    }

    override fun layoutRes(): Int = R.layout.layout_dialog_item_group

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // If the layout has no ll_content, bind returns early and no child views are created.
        rootView.findViewById<LinearLayout>(R.id.ll_content) ?: return

        insertsList.forEach { eachItems ->
            eachItems.createView(inflater, rootView.findViewById<LinearLayout>(R.id.ll_content))
        }
    }

    /**
     * Appends the items in order, keeps duplicates and returns this so calls can be chained.
     */
    fun insert(_insertsList: List<DialogItem>): DialogItemGroup {
        _insertsList.forEach {
            insertsList.add(it)
        }
        return this
    }
}
