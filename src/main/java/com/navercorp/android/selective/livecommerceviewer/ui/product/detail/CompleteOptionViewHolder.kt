/*
 * Renders one completed product-option row and connects its controls to caller-supplied callbacks.
 * bind is the entry point: it fills in the name, quantity and total price, sets the remove icon
 * from isRemovable, and then installs the listeners. Typed quantities, the minus and plus buttons,
 * and the remove icon all report back through the callbacks using the option's optionId list. The
 * listeners capture the info object passed to bind, so every rebind replaces them with ones that
 * read the new row's values.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.view.inputmethod.EditorInfo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.removeCommas
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setClickAction
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toPriceString
import com.navercorp.android.selective.livecommerceviewer.common.tools.TextTransformations
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.getDisplayOptionName
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.getTotalPriceByItemType
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.R
import databinding.ItemOptionCompleteBinding
import java.util.Locale

internal class CompleteOptionViewHolder(
    private val binding: ItemOptionCompleteBinding
) : ProductOptionViewHolder(binding) {

    companion object {
        private val TAG = CompleteOptionViewHolder::class.java.simpleName
    }

    private fun bindOptionInfo(info: ShoppingLiveProductOptionCompleteInfo) {
        val totalPrice = info.getTotalPriceByItemType()

        binding.optionName.transformationMethod = TextTransformations.commaFormat
        binding.optionName.text = info.getDisplayOptionName()
        // Digits are grouped with a comma separator, for example 1234 becomes
        // "1,234". This is why the focus listener strips commas before parsing.
        binding.quantity.text = String.format(Locale.US, "%,d", info.quantity)
        // The price shown is the total from getTotalPriceByItemType, formatted by toPriceString
        // and inserted into the product_option_price string resource.
        binding.price.text = ResourceUtils.getString(R.string.product_option_price, totalPrice.toPriceString())
    }

    private fun bindRemoveButton(info: ShoppingLiveProductOptionCompleteInfo) {
        binding.ivCloe.setVisible(info.isRemovable)
    }

    private fun bindListeners(
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
        info: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)?,
    ) {
        // The typed quantity is applied once the field loses focus
        binding.quantity.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                try {
                    // The grouping commas are removed before parsing, so "1,234" becomes 1234.
                    // Text that toIntOrNull cannot read as an Int, such as an empty field, letters
                    // or a number too large for an Int, falls back to 0, and the callback is still
                    // called with that 0.
                    val count = binding.quantity.text?.toString().removeCommas().toIntOrNull() ?: 0
                    changeCompleteOptionQuantityAction?.invoke(info.optionId, count)
                } catch (e: NumberFormatException) {
                    ViewerLogger2.logError(TAG, "$TAG > bindingListener > input:${binding.quantity.text} is not Number", e)
                }
            }
        }

        // Returning true consumes the Done action after the keyboard is hidden; any other action
        // returns false and is left to the default handling.
        binding.quantity.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    binding.quantity.hideKeyboard()
                    true
                }

                else -> false
            }
        }

        binding.ivMinus.setClickAction {
            // The new value comes from the quantity captured at bind time, so 3 becomes 2. No
            // lower bound is applied here, so a quantity of 1 sends 0.
            changeCompleteOptionQuantityAction?.invoke(info.optionId, info.quantity - 1)
        }

        binding.ivPlus.setClickAction {
            changeCompleteOptionQuantityAction?.invoke(info.optionId, info.quantity + 1)
        }

        binding.ivCloe.setClickAction {
            // The full optionId list is passed, the same key the quantity callback uses.
            removeCompleteOptionAction?.invoke(info.optionId)
        }
    }

    override fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)?,
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
    ) {
        bindOptionInfo(data)
        bindRemoveButton(data)
        bindListeners(
            changeCompleteOptionQuantityAction = changeCompleteOptionQuantityAction,
            info = data,
            removeCompleteOptionAction = removeCompleteOptionAction,
        )
    }
}
