/*
 * Binds one ShoppingLiveProductResult to a product row: the image through Glide, the badge through
 * setProductFlag (NONE when the flag is null), the name, and the AR mark. isArTooltipTarget
 * records whether the bound product has an AR view, so callers can find the row the AR tip points
 * at. It is rewritten on each bind because holders are recycled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ProductFlag
import resources.R

/** A product row: its image, badge and name, and the AR mark for a product with an AR view (the AR tip points at it). */
class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var isArTooltipTarget = false
        private set

    fun bind(product: ShoppingLiveProductResult, onClick: (ShoppingLiveProductResult) -> Unit) {
        // Glide.with(view) ties the load to that view's lifecycle, and into() replaces any earlier
        // load on a recycled view.
        itemView.findViewById<ImageView>(R.id.iv_product_image).let { Glide.with(it).load(product.imageUrl).into(it) }
        itemView.findViewById<ImageView>(R.id.iv_product_flag).setProductFlag(product.productFlag ?: ProductFlag.NONE)
        itemView.findViewById<TextView>(R.id.tv_product_name).text = product.name
        itemView.findViewById<View>(R.id.iv_ar).setVisible(product.isArLiveProduct)
        isArTooltipTarget = product.isArLiveProduct
        // The listener is replaced on each bind, so a recycled row reports its current product.
        itemView.setOnClickListener { onClick(product) }
    }
}
