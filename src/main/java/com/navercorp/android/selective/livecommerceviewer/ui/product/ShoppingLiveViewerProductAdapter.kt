/*
 * Reads rows straight from the view model's products list on every count and bind, keeping no copy
 * of its own. After the view model replaces the list, the adapter has to be notified before the
 * rows change.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import resources.R

/** Rows of the view model's products; a tap gives its product to onClick. */
class ShoppingLiveViewerProductAdapter(
    private val productViewModel: ShoppingLiveViewerProductViewModel,
    private val onClick: (ShoppingLiveProductResult) -> Unit,
) : RecyclerView.Adapter<ProductViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shopping_live_viewer_item_product, parent, false))

    /**
     * The position indexes the current list, and the click callback is passed through to the row.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) = holder.bind(productViewModel.products[position], onClick)

    override fun getItemCount() = productViewModel.products.size
}
