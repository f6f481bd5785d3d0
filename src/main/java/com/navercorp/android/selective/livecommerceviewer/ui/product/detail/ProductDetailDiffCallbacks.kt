/*
 * Supplies DiffUtil item callbacks for the product detail lists: option items, option groups,
 * completed options and delivery info. Each callback decides identity by a single key field, or
 * unconditionally for delivery. It decides content by equals. This lets list diffing tell an
 * edited row from a new one.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo

/**
 * Items with the same optionName are treated as one row. If two options in one list share a name,
 * DiffUtil may pair the wrong ones.
 */
val diffUtilProductDisplayOption = object : DiffUtil.ItemCallback<ShoppingLiveProductDetailDisplayOptionItemInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionItemInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionItemInfo
    ): Boolean =
        oldItem.optionName == newItem.optionName

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionItemInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionItemInfo
    ): Boolean =
        oldItem == newItem
}
/**
 * Groups are matched by title, so renaming a group appears as a removal plus an insertion rather
 * than an in-place change.
 */
val diffUtilProductDisplayOptionGroup = object : DiffUtil.ItemCallback<ShoppingLiveProductDetailDisplayOptionGroupInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionGroupInfo
    ): Boolean =
        oldItem.title == newItem.title

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionGroupInfo
    ): Boolean =
        oldItem == newItem
}
/**
 * Items are matched by optionId. If any other field changes under the same id, areContentsTheSame
 * returns false and the row is rebound.
 */
val diffUtilProductDisplayOptionComplete = object : DiffUtil.ItemCallback<ShoppingLiveProductOptionCompleteInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductOptionCompleteInfo,
        newItem: ShoppingLiveProductOptionCompleteInfo
    ): Boolean =
        oldItem.optionId == newItem.optionId

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductOptionCompleteInfo,
        newItem: ShoppingLiveProductOptionCompleteInfo
    ): Boolean =
        oldItem == newItem
}
val diffUtilProductDisplayDelivery = object : DiffUtil.ItemCallback<ProductDeliveryInfo>() {
    // Any two delivery entries count as the same item; only their contents are compared.
    override fun areItemsTheSame(oldItem: ProductDeliveryInfo, newItem: ProductDeliveryInfo): Boolean =
        true

    // Because identity always matches, any difference in equals becomes a change of the row at
    // that position rather than a move.
    override fun areContentsTheSame(oldItem: ProductDeliveryInfo, newItem: ProductDeliveryInfo): Boolean =
        oldItem == newItem
}
