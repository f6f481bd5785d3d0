/*
 * Common base for the option-list rows, so one adapter can hold row layouts that each bind a
 * ShoppingLiveProductOptionCompleteInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo

/** A row of the product detail's option lists. */
internal abstract class ProductOptionViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Both actions may be null; the detail controller's adapter passes the view model's
     * removeCompleteOption and changeQuantity.
     */
    abstract fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)?,
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
    )
}
