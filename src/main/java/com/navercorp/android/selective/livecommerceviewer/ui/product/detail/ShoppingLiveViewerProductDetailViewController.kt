/*
 * Connects a ProductDetailFragment's binding to its view model. Each LiveData is observed on the
 * fragment's view lifecycle and routed, through the reference object passed to bind, to one public
 * method here. Chosen options go to a ListAdapter diffed by diffUtilProductDisplayOptionComplete,
 * while option groups are rebuilt as plain TextViews on every update. Keyboard state travels the
 * other way: window insets write keyboardShown into the view model, and its observer then hides or
 * restores the purchase bar. The bar's three buttons call the view model's cart, gift and purchase
 * actions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductApiErrorInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewCallback
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewManager
import databinding.ItemOptionCompleteBinding
import databinding.ShoppingLiveViewerProductDetailBinding

/** Binds the product detail page to its view model: option groups, chosen options, delivery, purchase bar, loading and errors. */
class ShoppingLiveViewerProductDetailViewController(
    val binding: ShoppingLiveViewerProductDetailBinding,
    private val fragment: ProductDetailFragment,
    private val viewModel: ShoppingLiveViewerProductDetailViewModel,
) {
    /**
     * Every row is a CompleteOptionViewHolder and viewType is ignored; the diff means submitList
     * rebinds only the rows that changed.
     */
    private val completeAdapter = object : ListAdapter<ShoppingLiveProductOptionCompleteInfo, ProductOptionViewHolder>(diffUtilProductDisplayOptionComplete) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductOptionViewHolder =
            CompleteOptionViewHolder(ItemOptionCompleteBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        // The actions are method references, so the rows call the view model directly.
        override fun onBindViewHolder(holder: ProductOptionViewHolder, position: Int) =
            holder.bind(getItem(position), viewModel::removeCompleteOption, viewModel::changeQuantity)
    }

    init {
        binding.rvOptionComplete.layoutManager = LinearLayoutManager(binding.root.context)
        binding.rvOptionComplete.adapter = completeAdapter
        // Every observer lasts until the fragment's view is destroyed, through the bind helper
        // below.
        with(viewModel) {
            productName.bind { binding.tvProductName.text = it }
            completeOptions.bind(BindOptionCompleteReference(this@ShoppingLiveViewerProductDetailViewController))
            optionGroups.bind(BindOptionGroupReference(this@ShoppingLiveViewerProductDetailViewController))
            supplementOptionGroups.bind(BindSupplementOptionGroupReference(this@ShoppingLiveViewerProductDetailViewController))
            deliveries.bind(BindProductDeliveryReference(this@ShoppingLiveViewerProductDetailViewController))
            purchaseEnabled.bind(EnableLayoutPurchaseReference(this@ShoppingLiveViewerProductDetailViewController))
            keyboardShown.bind(IsShowKeyboardReference(this@ShoppingLiveViewerProductDetailViewController))
            outOfStock.bind(OnChangeOutOfStockReference(this@ShoppingLiveViewerProductDetailViewController))
            webModalUrl.bind(OpenWebModalReference(this@ShoppingLiveViewerProductDetailViewController))
            cartGiftPadding.bind(SetCartGiftPaddingReference(this@ShoppingLiveViewerProductDetailViewController))
            purchaseCartGiftVisible.bind(SetVisibilityPurchaseCartGiftReference(this@ShoppingLiveViewerProductDetailViewController))
            cartVisible.bind(ShowCartButtonReference(this@ShoppingLiveViewerProductDetailViewController))
            cartGiftDividerVisible.bind(ShowCartGiftDividerReference(this@ShoppingLiveViewerProductDetailViewController))
            error.bind(ShowErrorLayoutReference(this@ShoppingLiveViewerProductDetailViewController))
            giftVisible.bind(ShowGiftButtonReference(this@ShoppingLiveViewerProductDetailViewController))
            layoutCartGiftVisible.bind(ShowLayoutCartGiftReference(this@ShoppingLiveViewerProductDetailViewController))
            loading.bind(ShowLoadingReference(this@ShoppingLiveViewerProductDetailViewController))
            purchaseVisible.bind(ShowPurchaseButtonReference(this@ShoppingLiveViewerProductDetailViewController))
            snackBar.bind(ShowSnackBarReference(this@ShoppingLiveViewerProductDetailViewController))
        }
        // Runs on every insets dispatch and reports whether the IME is visible; the insets are
        // returned unchanged, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            viewModel.keyboardShown.value = insets.isVisible(WindowInsetsCompat.Type.ime())
            insets
        }
        binding.layoutPurchase.tvCart.setOnClickListener { viewModel.addToCart() }
        binding.layoutPurchase.tvGift.setOnClickListener { viewModel.gift() }
        binding.layoutPurchase.tvPurchase.setOnClickListener { viewModel.purchase() }
    }

    /**
     * Observing on viewLifecycleOwner removes these observers with the view; the action's return
     * value is ignored, so method references that return values fit.
     */
    private fun <T> LiveData<T>.bind(action: (T) -> Any?) = observe(fragment.viewLifecycleOwner) { action(it) }

    /**
     * ListAdapter diffs the new list off the main thread, and the rows may update a little later.
     */
    fun bindOptionComplete(list: List<ShoppingLiveProductOptionCompleteInfo>) = completeAdapter.submitList(list)

    fun bindOptionGroup(groups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>) = bindGroups(binding.layoutOptionGroup, groups, supplement = false)

    /**
     * A null list is treated as no groups, which clears the container.
     */
    fun bindSupplementOptionGroup(groups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?) =
        bindGroups(binding.layoutSupplementOptionGroup, groups.orEmpty(), supplement = true)

    /** A title per group and a row per choice; a tap chooses it. */
    private fun bindGroups(container: LinearLayout, groups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>, supplement: Boolean) {
        // All views are removed first, so each update replaces the rows instead of appending to
        // them.
        container.removeAllViews()
        groups.forEachIndexed { index, group ->
            container.addView(TextView(container.context).apply { text = group.title })
            group.items.forEach { item ->
                container.addView(TextView(container.context).apply {
                    text = item.optionName
                    // Supplement rows pass -1 in place of a group index, while main rows pass
                    // their group's position: an item in the third group sends 2.
                    setOnClickListener { viewModel.selectOption(if (supplement) -1 else index, item) }
                })
            }
        }
    }

    fun bindProductDelivery(list: List<ProductDeliveryInfo>) {
        // One line per delivery; an empty list gives empty text.
        binding.tvDelivery.text = list.joinToString("\n") { it.description }
    }

    fun enableLayoutPurchase(enable: Boolean) {
        binding.layoutPurchase.tvCart.isEnabled = enable
        binding.layoutPurchase.tvGift.isEnabled = enable
        binding.layoutPurchase.tvPurchase.isEnabled = enable
    }

    /** The purchase bar gives way to the keyboard. */
    fun isShowKeyboard(show: Boolean) = binding.layoutPurchase.root.setVisible(!show && viewModel.purchaseCartGiftVisible.value == true)

    fun onChangeOutOfStock(outOfStock: Boolean) {
        // Only the main option groups are affected. Each child is set on its own because disabling
        // a LinearLayout does not disable its children, and rows that bindGroups creates
        // afterwards start enabled.
        binding.layoutOptionGroup.isEnabled = !outOfStock
        for (i in 0 until binding.layoutOptionGroup.childCount) binding.layoutOptionGroup.getChildAt(i).isEnabled = !outOfStock
    }

    fun openWebModal(url: String) {
        ModalWebViewManager.createModalWebViewProvider(object : ModalWebViewCallback {
            // The modal opens in the fragment manager that holds this detail fragment, sized to
            // this page's current height.
            override fun getFragmentManager() = fragment.parentFragmentManager
            override fun getModalHeight() = binding.root.height
        }).open(ModalRequestInfo(url), null)
    }

    fun setPaddingTvCartLeftAndTvGiftRight(padding: Int) {
        // Cart gets only left padding and gift only right padding; their other sides are set to 0.
        binding.layoutPurchase.tvCart.setPadding(padding, 0, 0, 0)
        binding.layoutPurchase.tvGift.setPadding(0, 0, padding, 0)
    }

    fun setVisibilityPurchaseCartGift(visible: Boolean) = binding.layoutPurchase.root.setVisible(visible)

    fun showCartButton(show: Boolean) = binding.layoutPurchase.tvCart.setVisible(show)

    fun showCartGiftDivider(show: Boolean) = binding.layoutPurchase.viewCartGiftDivider.setVisible(show)

    fun showErrorLayout(info: ShoppingLiveProductApiErrorInfo) {
        binding.tvError.text = info.message
        binding.tvError.setVisible(true)
    }

    fun showGiftButton(show: Boolean) = binding.layoutPurchase.tvGift.setVisible(show)

    /** Next to a purchase button, cart and gift take half of the bar. */
    fun showLayoutCartGift(show: Boolean) {
        binding.layoutPurchase.layoutCartGift.setVisible(show)
        // The layout step is posted, so it runs after the visibility change, and only when the
        // purchase button is also showing.
        if (show && viewModel.purchaseVisible.value == true) binding.root.post(CartGiftLayoutRunnable(binding.root, this))
    }

    fun showLoading(show: Boolean) = binding.progress.setVisible(show)

    fun showPurchaseButton(show: Boolean) = binding.layoutPurchase.tvPurchase.setVisible(show)

    /**
     * The snack bar is anchored on the detail page's root view.
     */
    fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo) = ShoppingLiveViewerSnackBarInfo.showSnackBar(info, binding.root)
}
