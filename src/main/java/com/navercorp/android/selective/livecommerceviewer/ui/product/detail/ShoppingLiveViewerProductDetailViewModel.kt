/*
 * Loads a product's option data for a live and shows it through LiveData fields, then builds the
 * chosen-options list that cart, gift and purchase send. load has to run first, because it stores
 * the live id and product key that the later requests reuse and the product whose price
 * selectOption adds to each pick. Picks pass through selectOption into completeOptions, which
 * changeQuantity and removeCompleteOption then edit. Every change goes through setComplete, so
 * purchaseEnabled follows the list. All network calls go through request, which sets loading and
 * error and holds each subscription in disposables until onCleared.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dp
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductApiErrorInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.response.ShoppingLiveProductOptionSelectResult
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import resources.R

/** A product's detail in a live: its options to choose, the chosen options with quantities, and cart, gift and purchase. */
class ShoppingLiveViewerProductDetailViewModel : ViewModel() {
    private val repository = ShoppingLiveViewerRepository()
    private val disposables = CompositeDisposable()
    /**
     * These stay 0 and empty until load sets them, and the three order calls send them as they
     * are.
     */
    private var liveId = 0L
    private var productKey = ""
    /**
     * Null until load succeeds, and while it is null selectOption prices a pick as 0 plus the
     * items' prices.
     */
    private var product: ShoppingLiveProductOptionSelectResult? = null
    /** The choice made in each option group, until every group has one. */
    private val chosen = HashMap<Int, ShoppingLiveProductDetailDisplayOptionItemInfo>()

    val productName = MutableLiveData<String>()
    val optionGroups = MutableLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>>()
    val supplementOptionGroups = MutableLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?>()
    val deliveries = MutableLiveData<List<ProductDeliveryInfo>>()
    val completeOptions = MutableLiveData<List<ShoppingLiveProductOptionCompleteInfo>>(emptyList())
    val purchaseEnabled = MutableLiveData(false)
    val keyboardShown = MutableLiveData(false)
    val outOfStock = MutableLiveData(false)
    val webModalUrl = MutableLiveData<String>()
    val cartGiftPadding = MutableLiveData<Int>()
    val purchaseCartGiftVisible = MutableLiveData(false)
    val cartVisible = MutableLiveData(false)
    val cartGiftDividerVisible = MutableLiveData(false)
    val giftVisible = MutableLiveData(false)
    val layoutCartGiftVisible = MutableLiveData(false)
    val purchaseVisible = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val error = MutableLiveData<ShoppingLiveProductApiErrorInfo>()
    val snackBar = MutableLiveData<ShoppingLiveViewerSnackBarInfo>()

    fun load(liveId: Long, productKey: String) {
        this.liveId = liveId
        this.productKey = productKey
        request(repository.getProductOptionSelect(liveId, productKey)) { result ->
            product = result
            productName.value = result.name.orEmpty()
            optionGroups.value = result.optionGroups.orEmpty()
            supplementOptionGroups.value = result.supplementOptionGroups
            deliveries.value = result.deliveries.orEmpty().map { ProductDeliveryInfo(it) }
            outOfStock.value = result.outOfStock
            // Cart and gift show only when they are offered and the product is in stock. With both
            // shown, the divider appears and the padding is 0. With only cart shown, for example,
            // the divider hides, the padding is 16dp and the shared row still shows.
            val cart = result.cartAvailable && !result.outOfStock
            val gift = result.giftAvailable && !result.outOfStock
            cartVisible.value = cart
            giftVisible.value = gift
            cartGiftDividerVisible.value = cart && gift
            cartGiftPadding.value = if (cart && gift) 0 else 16.dp
            layoutCartGiftVisible.value = cart || gift
            purchaseVisible.value = result.purchaseAvailable && !result.outOfStock
            // Reads purchaseVisible as set on the line above, so these two lines must stay in this
            // order.
            purchaseCartGiftVisible.value = cart || gift || purchaseVisible.value == true
            // Without option groups the product itself is the one choice.
            if (result.optionGroups.isNullOrEmpty()) setComplete(listOf(ShoppingLiveProductOptionCompleteInfo(price = result.price, isRemovable = false)))
        }
    }

    /** groupIndex -1: a supplement option, chosen on its own. */
    fun selectOption(groupIndex: Int, item: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        // A supplement is a complete choice at once. A grouped option is kept per group, and the
        // method returns until every group has an item. With two groups, picking in group 0 stores
        // the item and returns. Picking in group 1 then yields both items in group-index order and
        // clears the picks for the next combination. Picking in the same group twice only replaces
        // that group's item.
        val choice = if (groupIndex < 0) listOf(item) else {
            chosen[groupIndex] = item
            if (chosen.size < optionGroups.value.orEmpty().size) return
            chosen.toSortedMap().values.toList().also { chosen.clear() }
        }
        // Entries are matched on their whole id list, so picking the same combination again adds 1
        // to that entry's quantity instead of adding a row. The identity check (===) limits the
        // change to that one entry.
        val ids = choice.map { it.optionId }
        val list = completeOptions.value.orEmpty()
        val same = list.find { it.optionId == ids }
        // A new entry's price is the product price plus each item's price, for example 10000 +
        // 1000 + 0 = 11000.
        setComplete(if (same != null) list.map { if (it === same) it.copy(quantity = it.quantity + 1) else it } else
            list + ShoppingLiveProductOptionCompleteInfo(ids, choice.map { it.optionName.orEmpty() }, (product?.price ?: 0) + choice.sumOf { it.price }))
    }

    fun changeQuantity(optionId: List<Long>, quantity: Int) {
        // Quantities under 1 are ignored, so an entry leaves the list only through
        // removeCompleteOption. An id list that matches no entry changes nothing.
        if (quantity < 1) return
        setComplete(completeOptions.value.orEmpty().map { if (it.optionId == optionId) it.copy(quantity = quantity) else it })
    }

    fun removeCompleteOption(optionId: List<Long>) = setComplete(completeOptions.value.orEmpty().filter { it.optionId != optionId })

    /**
     * Every write to completeOptions in this class comes through here, which keeps purchaseEnabled
     * true exactly when at least one entry exists.
     */
    private fun setComplete(list: List<ShoppingLiveProductOptionCompleteInfo>) {
        completeOptions.value = list
        purchaseEnabled.value = list.isNotEmpty()
    }

    /**
     * Sends the current list under the key options, each entry carrying its optionId list and
     * quantity, as JSON text with media type application/json.
     */
    private fun body() = mapOf("options" to completeOptions.value.orEmpty().map { mapOf("optionId" to it.optionId, "quantity" to it.quantity) })
        .toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())

    /**
     * On success only the cart-added snack bar is shown.
     */
    fun addToCart() = request(repository.addProductOnCart(liveId, productKey, body())) {
        snackBar.value = ShoppingLiveViewerSnackBarInfo(ResourceUtils.getString(R.string.product_cart_added))
    }

    /**
     * On success the returned url opens in the web modal. A null url does nothing beyond ending
     * loading.
     */
    fun gift() = request(repository.addProductOnGift(liveId, productKey, body())) { it.url?.let { url -> webModalUrl.value = url } }

    fun purchase() = request(repository.addProductOnPurchase(liveId, productKey, body())) { it.url?.let { url -> webModalUrl.value = url } }

    /**
     * loading goes true before subscribing and false on either outcome, ahead of the success
     * callback. A failure puts the throwable's message into error. Each subscription joins
     * disposables.
     */
    private fun <T : Any> request(call: Single<T>, onSuccess: (T) -> Unit) {
        loading.value = true
        disposables.add(call.subscribe({ loading.value = false; onSuccess(it) }, {
            loading.value = false
            error.value = ShoppingLiveProductApiErrorInfo(it.message)
        }))
    }

    /**
     * Disposing drops pending calls, so no callback writes LiveData after the view model is
     * cleared.
     */
    override fun onCleared() = disposables.dispose()
}
