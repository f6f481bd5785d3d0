package com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.R

/** A row of the "more" bottom sheet: the header (bold) or an option. */
internal class OptionViewHolder(parent: ViewGroup, private val isHeader: Boolean) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shopping_live_viewer_bottom_sheet_option, parent, false)) {
    fun bind(holder: OptionViewHolder, position: Int, items: List<BottomSheetItem>) {
        (holder.itemView as TextView).apply {
            text = items.getOrNull(position)?.text
            setTypeface(null, if (isHeader) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}

/** Row kinds of the "more" bottom sheet, in view-type order. */
internal enum class OptionViewType(val create: (ViewGroup) -> OptionViewHolder) {
    TYPE_HEADER({ OptionViewHolder(it, true) }),
    TYPE_ITEM({ OptionViewHolder(it, false) }),
}
