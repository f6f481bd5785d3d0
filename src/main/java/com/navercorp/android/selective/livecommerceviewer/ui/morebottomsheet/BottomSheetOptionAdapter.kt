/*
 * Shows bottom-sheet options under one header row and passes taps on option rows to the
 * constructor callback. setOptions rebuilds the list with the header at index 0. getItemViewType
 * maps index 0 to the header type and every other index to the item type, and onCreateViewHolder
 * builds each holder from that type and routes its clicks to handleItemClick.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.onClick

internal class BottomSheetOptionAdapter(
    private val onItemClick: (BottomSheetItem) -> Unit
) : RecyclerView.Adapter<OptionViewHolder>() {

    private val items: MutableList<BottomSheetItem> = mutableListOf()

    private fun handleItemClick(position: Int) {
        // The first row is the header and is not clickable.
        if (position == 0) {
            return
        }
        // getOrNull turns an out-of-range position into a no-op, such as the -1 a holder reports
        // while it is detached or being removed.
        items.getOrNull(position)?.also {
            onItemClick(it)
        }
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(holder, position, items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        // The view type is an enum ordinal, so indexing values() reverses what getItemViewType
        // returned.
        val instance = OptionViewType.values()[viewType]
            .create
            .invoke(parent) as OptionViewHolder
        instance.itemView.onClick {
            handleItemClick(instance.bindingAdapterPosition)
        }
        return instance
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setOptions(optionHeader: String, items: List<BottomSheetItem>) {
        this.items.clear()
        this.items.add(0, BottomSheetItem(optionHeader))
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            OptionViewType.TYPE_HEADER.ordinal
        } else {
            OptionViewType.TYPE_ITEM.ordinal
        }
    }
}
