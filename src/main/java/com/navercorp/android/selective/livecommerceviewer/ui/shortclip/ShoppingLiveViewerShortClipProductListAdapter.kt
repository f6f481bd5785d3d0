/*
 * Lists a short clip's products by name. The adapter reads the list straight from the product view
 * model, so its count and rows follow that model's products property. A row tap hands the
 * product's link to openLink.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.R

/** Rows of the clip's products by name; a tap opens the product's link. */
class ShoppingLiveViewerShortClipProductListAdapter(
    private val productViewModel: ShoppingLiveViewerShortClipProductViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row is inflated without attaching, since RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shopping_live_viewer_item_product, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = productViewModel.products[position]
        holder.itemView.findViewById<TextView>(R.id.tv_product_name).text = product.name
        // A row whose product has no link does nothing when tapped.
        holder.itemView.setOnClickListener { product.linkUrl?.let(productViewModel::openLink) }
    }

    override fun getItemCount() = productViewModel.products.size
}
