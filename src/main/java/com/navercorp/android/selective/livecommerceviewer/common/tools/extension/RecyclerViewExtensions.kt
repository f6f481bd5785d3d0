/*
 * Helpers that act on RecyclerView. They turn off item-change animations, read colors and strings
 * through a ViewHolder's item view, strip every item decoration, and add a scroll listener. The
 * scroll listener runs a callback when a forward scroll brings the last visible item within ten
 * positions of the adapter's end.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max

inline fun RecyclerView.disableItemChangeAnimation() {
    itemAnimator = object : DefaultItemAnimator() {
        // Returning true lets a changed item be rebound in its existing ViewHolder, so there is no
        // cross-fade between an old and a new holder.
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
            return true
        }
    }
}

inline fun RecyclerView.ViewHolder.getColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(itemView.context, resId)
}

inline fun RecyclerView.ViewHolder.getStringResource(@StringRes resId: Int): String {
    return itemView.context.getString(resId)
}

inline fun RecyclerView.removeAllItemDecorations() {
    // The count is read once and index 0 is removed each time, because the remaining decorations
    // shift down after every removal.
    repeat(itemDecorationCount) { removeItemDecorationAt(0) }
}

inline fun RecyclerView.addOnReachEndListener(crossinline action: Function0<Unit>) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Upward scrolls are ignored. A dy of zero still goes on, so a layout pass near the
            // end can fire the action.
            if (dy < 0) return
            // Here `layoutManager` is the RecyclerView's property, while `this` below is the
            // scroll listener itself.
            val scrollPosition: Int = when (val manager: RecyclerView.LayoutManager? = layoutManager) {
                is StaggeredGridLayoutManager -> {
                    val spanCount: Int = manager.spanCount
                    val lastVisibleItemPositions = IntArray(spanCount)
                    manager.findLastVisibleItemPositions(lastVisibleItemPositions)
                    // Only the first and last spans are compared. For example, last-visible
                    // positions [7, 8, 9] give 9.
                    max(lastVisibleItemPositions[0], lastVisibleItemPositions[spanCount - 1])
                }
                is LinearLayoutManager -> {
                    manager.findLastVisibleItemPosition()
                }
                else -> {
                    // An unsupported layout manager detaches this listener for good. The -1 makes
                    // the check below return.
                    removeOnScrollListener(this)
                    -1
                }
            }
            if (scrollPosition == -1) return
            // Triggers once the last visible item is within 10 items of the end of the list.
            val isReachToEnd = scrollPosition + 10.0F >= recyclerView.adapter?.itemCount ?: return
            if (isReachToEnd) {
                action()
            }
        }
    })
}
