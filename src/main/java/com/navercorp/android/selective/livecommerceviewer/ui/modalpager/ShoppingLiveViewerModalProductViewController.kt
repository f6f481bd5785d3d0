/*
 * Drives the product list inside a modal pager. It builds the RecyclerView with its adapter and
 * scroll handling, then reacts to product view model events by refreshing the list, showing or
 * hiding an AR tooltip and placing a product tooltip under a given row. Because the fragment's
 * view lifecycle owner is read during construction, the fragment view must already exist when this
 * controller is created. Scrolling moves the product tip along with its row and toggles a divider.
 * Tapping a product walks up the fragment tree to the nearest ModalWebViewFragment and adds a
 * product detail fragment to its child container.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.modalpager

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventObserver
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.TooltipDirection
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.animateTooltip
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dp
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeIntEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.model.ace.ShoppingLiveViewerAceEvent
import com.navercorp.android.selective.livecommerceviewer.tools.AceEventLogger
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.product.ProductViewHolder
import com.navercorp.android.selective.livecommerceviewer.ui.product.ShoppingLiveViewerProductAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.product.detail.ProductDetailFragment
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ToolTipPointPositionInfo
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.TooltipAlignment
import resources.R
import databinding.ShoppingLiveViewerModalProductBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShoppingLiveViewerModalProductViewController(
    private val binding: ShoppingLiveViewerModalProductBinding,
    private val fragment: ModalPagerFragment,
    private val productViewModel: ShoppingLiveViewerProductViewModel,
) : LifecycleObserver {

    companion object {
        /**
         * Delay in milliseconds before showArLiveTipIfNeed inspects view holders, so that the list
         * has a chance to lay out after a data change.
         */
        private const val PRODUCT_TIP_DELAY = 300L
        private val TAG = ShoppingLiveViewerModalProductViewController::class.java.simpleName
    }

    /**
     * initViews must run before observeViewModel, because the observers call the lateinit
     * productListAdapter that initViews assigns.
     */
    init {
        initViews()
        observeViewModel()
    }

    /**
     * This is a getter with no backing field, so it is read on every access;
     * Fragment.getViewLifecycleOwner throws when the fragment has no view.
     */
    private val viewLifecycleOwner
        get() = fragment.viewLifecycleOwner

    private lateinit var productListAdapter: ShoppingLiveViewerProductAdapter

    /**
     * Clears any view animation set on the AR tip before hiding it. It runs on a dismiss event and
     * on a tap on the tip itself.
     */
    private fun hideArTooltip() {
        binding.viewArLiveTip.apply {
            clearAnimation()
            hide()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // A list change rebinds every row and then tries to show the AR tip, because the rows that
        // qualify as AR targets may have changed.
        productViewModel.productListChangedEvent()
            .observeEvent(viewLifecycleOwner) {
                productListAdapter.notifyDataSetChanged()
                showArLiveTipIfNeed()
            }

        productViewModel.arTipDismissEvent()
            .observe(viewLifecycleOwner, EventObserver {
                hideArTooltip()
            })

        productViewModel.productTipPositionEvent()
            .observeIntEvent(viewLifecycleOwner) { position ->
                positionProductTip(layoutPosition = position)
            }
    }

    /**
     * Wires the adapter, the layout manager and the listeners. A product tap logs an event and
     * opens the product detail for that product's key.
     */
    private fun initViews() = binding.run {
        val recyclerView = productRecyclerView
        val recyclerViewContext = recyclerView.context
        // LinearLayoutManager(context) lays items out vertically by default.
        val layoutManager = object : LinearLayoutManager(recyclerViewContext) {}

        productListAdapter =
            ShoppingLiveViewerProductAdapter(
                productViewModel = productViewModel,
                onClick = { product: ShoppingLiveProductResult ->
                    AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_OPTION_ADD)
                    startProductDetailFragment(product.key)
                },
            )

        recyclerView.adapter = productListAdapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollDivider(recyclerView)

                // The product tip is moved only while the view model reports it as visible.
                if (productViewModel.isProductTipVisible()) {
                    scrollProductTipBy(dy)
                }
            }
        })
        // Layout changes also refresh the divider, since the scroll offset can change without any
        // scroll callback, for example after a resize.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateScrollDivider(recyclerView = recyclerView)
        }

        viewArLiveTip.setOnClickListener {
            hideArTooltip()
        }
    }

    private fun updateScrollDivider(recyclerView: RecyclerView) {
        // The divider shows whenever the list is scrolled away from its top. An offset of 0 hides
        // it, and an offset of 40 shows it.
        val showScrollDivider = recyclerView.computeVerticalScrollOffset() != 0
        binding.ivScrollDivider.setVisible(showScrollDivider)
    }

    /**
     * Places the product tip just under the row at layoutPosition. Nothing happens if the
     * RecyclerView has no layout manager or if the viewer came from a short clip.
     */
    private fun positionProductTip(layoutPosition: Int) {
        binding.productRecyclerView.layoutManager?.let { layoutManager ->
            if (!productViewModel.viewerState().isChangeViewerFromShortClip()) {
                val productTip = binding.viewProductTip
                // Waiting for pre-draw lets the tip's measured size and the row positions be read.
                // If the row is not currently laid out, the tip stays where it was.
                productTip.doOnPreDraw {
                    val itemView =
                        layoutManager.findViewByPosition(layoutPosition) ?: return@doOnPreDraw

                    val pointPositionInfo = productTip.getPointPositionInfo()

                    productTip.apply {
                        translationX = computeTooltipX(itemView, pointPositionInfo)
                        translationY =
                            computeTooltipY(itemView.y + itemView.height, pointPositionInfo)
                    }
                }
            }
        }
    }

    /**
     * Opens a ProductDetailFragment inside the nearest ModalWebViewFragment ancestor. Without such
     * an ancestor, or without a product key, it only logs and returns.
     */
    private fun startProductDetailFragment(productKey: String?) {
        val onModalParentNotFound: () -> Unit = {
            val error = IllegalStateException(
                "${fragment::class.java.simpleName} has no ${ModalWebViewFragment::class.java.simpleName} parent"
            )
            ViewerLogger.e(TAG, error.message.orEmpty(), error)
        }

        // The search starts at the parent, so this fragment itself is never treated as the modal
        // host.
        var parentFragment: Fragment? = fragment.parentFragment
        if (parentFragment == null) {
            onModalParentNotFound.invoke()

            return@startProductDetailFragment
        }

        // 가장 가까운 ModalWebViewFragment 를 찾을 때까지 부모 프래그먼트를 따라 올라간다.
        run loop@{
            // On each pass, parentFragment moves to the next ancestor. If the current fragment is
            // a ModalWebViewFragment, the loop stops with it. If there is no further ancestor, the
            // loop ends with null.
            while (true) {
                parentFragment?.let {
                    parentFragment = it.parentFragment
                    if (it is ModalWebViewFragment) {
                        parentFragment = it
                        return@loop
                    }
                } ?: return@loop
            }
        }

        // After the loop, parentFragment holds either the found ModalWebViewFragment or null. A
        // null makes this cast fail, which logs and returns.
        var modalWebViewFragment: ModalWebViewFragment =
            parentFragment as? ModalWebViewFragment
                ?: run {
                    onModalParentNotFound.invoke()
                    return@startProductDetailFragment
                }

        // The key is checked only after the host search, so a missing host is logged even when the
        // key is also empty.
        if (productKey.isNullOrEmpty()) {
            val e = NullPointerException()
            ViewerLogger.e(
                TAG,
                "$TAG > ${this::startProductDetailFragment.name} > productKey is NullOrEmpty",
                e
            )
            return
        } else {
            ViewerLogger.d(
                TAG,
                "$TAG > ${this::startProductDetailFragment.name} > productKey is > $productKey"
            )
        }

        val childFragmentManager = modalWebViewFragment.childFragmentManager
        // The detail fragment goes into the host's child fragment manager, in its
        // modal_fragment_container. Link clicks inside it are forwarded to the view model.
        childFragmentManager.addFragment(
            fragment = ProductDetailFragment.newInstance(
                parentFragment = modalWebViewFragment,
                productKey = productKey,
                viewerState = productViewModel.viewerState(),
                onLinkClick = { url ->
                    productViewModel.onLinkClick(url)
                }
            ),
            containerResId = R.id.modal_fragment_container,
            allowStateLoss = true
        )
    }

    private fun scrollProductTipBy(dy: Int) {
        // A positive dy means the content moved up, so the tip moves up by the same amount. For
        // example, a translationY of 500 with dy 30 becomes 470.
        val amountToScroll: Float = binding.viewProductTip.translationY - dy
        binding.viewProductTip.translationY = amountToScroll
    }

    /**
     * Shows the AR tooltip beside the first laid-out row whose holder is an AR target. It does
     * nothing when there are no products or when the viewer came from a short clip.
     */
    private fun showArLiveTipIfNeed() {
        if (!productViewModel.hasProducts())
            return

        if (productViewModel.viewerState().isChangeViewerFromShortClip()) {
            return
        }

        // The coroutine is tied to the view lifecycle, so it is cancelled when the fragment view
        // is destroyed during the delay.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(PRODUCT_TIP_DELAY)

            // Child index i is used as a layout position, so the scan covers positions 0 up to
            // childCount - 1.
            for (i in 0 until binding.productRecyclerView.childCount) {
                val productViewHolder =
                    binding.productRecyclerView.findViewHolderForLayoutPosition(i)
                        as? ProductViewHolder


                // The first position without a ProductViewHolder ends the whole scan, and no
                // tooltip is shown.
                if (productViewHolder == null)
                    return@launch

                if (productViewHolder.isArTooltipTarget.not())
                    continue

                // Rows at position 2 or later get the tip above the row, pointing down. Positions
                // 0 and 1 get it below the row, pointing up. For example, i = 2 gives true and
                // direction BOTTOM.
                val isLastItem = i > 1

                // X 좌표를 AR 표시의 오른쪽 끝에 맞춘다.
                val translationX =
                    computeTooltipTranslationX(productViewHolder.itemView)

                // Y 좌표를 아이템의 위쪽 또는 아래쪽에 맞춘다.
                val translationY =
                    computeTooltipTranslationY(
                        productViewHolder.itemView,
                        isArTooltipDirectionTop = isLastItem,
                    )

                // 아이템 위치에 따라서 정렬 설정
                val pointPositionInfo = buildTooltipInfo(isLastItem)

                // 방향 설정
                val direction = buildTooltipDirection(isLastItem)

                binding.viewArLiveTip.apply {
                    setPointPositionInfo(pointPositionInfo)
                    this.translationX = translationX
                    this.translationY = translationY
                    animateTooltip(
                        tooltipDirection = direction,
                        duration = 300
                    )
                }
                // Only the first matching row gets the tip. The view model is told the tip was
                // shown, and the loop stops.
                productViewModel.setArTooltipShown(true)
                break
            }
        }
    }

    /**
     * Both cases align the tip's pointer to END at 14dp; only the position info type differs.
     */
    private fun buildTooltipInfo(isLastItem: Boolean) =
        when (isLastItem) {
            true -> ToolTipPointPositionInfo.Aligned(
                align = TooltipAlignment.END,
                point = 14.dp
            )

            false -> ToolTipPointPositionInfo.Standard(
                align = TooltipAlignment.END,
                point = 14.dp
            )
        }

    private fun buildTooltipDirection(isLastItem: Boolean) =
        when (isLastItem) {
            true -> TooltipDirection.BOTTOM
            false -> TooltipDirection.TOP
        }

    /**
     * 뷰의 X 위치를 계산한다.
     */
    private fun computeTooltipTranslationX(view: View): Float {
        val arIcon: ImageView = view.findViewById(R.id.iv_ar)

        // This aligns the tip's right edge with the AR icon's right edge. For example, icon x 200,
        // icon width 40 and tip width 180 give 60.
        return arIcon.x + arIcon.width - binding.viewArLiveTip.width
    }

    /**
     * 뷰의 Y 위치를 계산한다.
     */
    private fun computeTooltipTranslationY(
        view: View,
        isArTooltipDirectionTop: Boolean,
    ): Float {
        // When true, the tip's y is set 12dp above the row's top.
        return if (isArTooltipDirectionTop) {
            view.y - 12.dp
        } else {
            // Otherwise, the tip's bottom, plus its pointer height, is lined up with the row's
            // bottom and then moved down 12dp. For example, row y 100, row height 300, tip height
            // 80 and point height 10 give 310 + 12dp.
            val y = view.y +
                    view.height - binding.viewArLiveTip.height -
                    binding.viewArLiveTip.findViewById<ImageView>(R.id.iv_point).height

            y + 12.dp
        }
    }

    private fun computeTooltipX(view: View, pointPositionInfo: ToolTipPointPositionInfo) =
        when (pointPositionInfo) {
            is ToolTipPointPositionInfo.ArIconPoint -> {
                // For ArIconPoint, the tip starts 11dp right of iv_product_image's right edge; for
                // any other info, it starts 8dp right of the row's left edge.
                view.findViewById<ImageView>(R.id.iv_product_image).let { arIcon ->
                    arIcon.x + arIcon.width + 11.dp
                }
            }

            else -> view.x + 8.dp
        }

    /**
     * The first argument is the row's bottom y. ArIconPoint lifts the tip 12dp above it. Other
     * info subtracts the pointer height and adds 5dp; for example, a bottom of 400 with point
     * height 10 gives 390 + 5dp.
     */
    private fun computeTooltipY(
        productTooltipYPositionAlignItemViewBottom: Float,
        pointPositionInfo: ToolTipPointPositionInfo
    ) =
        when (pointPositionInfo) {
            is ToolTipPointPositionInfo.ArIconPoint -> productTooltipYPositionAlignItemViewBottom - 12.dp
            else -> productTooltipYPositionAlignItemViewBottom -
                    binding.viewProductTip.findViewById<ImageView>(R.id.iv_point).height + 5.dp
        }
}
