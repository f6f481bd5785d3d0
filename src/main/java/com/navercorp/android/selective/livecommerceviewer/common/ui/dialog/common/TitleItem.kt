/*
 * Shows one non-null title string in the tv_title view of its layout, so it can sit as an item in
 * a DialogItemGroup.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import resources.R

class TitleItem(private val title: String) : DialogItem {
    override fun layoutRes(): Int = R.layout.layout_dialog_title

    override fun bind(rootView: View, inflater: LayoutInflater) {
        rootView.findViewById<TextView>(R.id.tv_title)?.text = title
    }
}
