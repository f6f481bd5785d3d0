/*
 * Connects a short-clip product RecyclerView to its view model. Construction builds the list, its
 * adapter and its scroll and layout listeners, then subscribes to the view model. An
 * adapter-change event rebinds every row. A scroll-position value places and animates a tooltip
 * over the item at that position once the item is laid out, and later scrolls shift the tooltip by
 * the same amount so it stays with the item. A separate routine walks up the fragment's ancestors
 * to a ModalWebViewFragment and pushes a ProductDetailFragment into it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.animateTooltip
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyColorSpan
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dpToPx
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeNotNull
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.replaceFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisibleIf
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.ui.product.detail.ProductDetailFragment
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ShoppingLiveViewerToolTipView
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ToolTipPointPositionInfo
import resources.R
import databinding.ProductListBinding

internal class ShoppingLiveViewerShortClipProductListViewController(
    private val binding: ProductListBinding,
    private val fragment: ShoppingLiveViewerShortClipFragment,
    private val productViewModel: ShoppingLiveViewerShortClipProductViewModel,
) : LifecycleObserver {

    companion object {
        private val TAG = ShoppingLiveViewerShortClipProductListViewController::class.java.simpleName
    }

    /**
     * Assigned in initViews, which init calls before observeViewModel, so observers never see it
     * uninitialized.
     */
    private lateinit var productListAdapter: ShoppingLiveViewerShortClipProductListAdapter

    /**
     * Read on each access; Fragment.getViewLifecycleOwner throws while the fragment has no view,
     * so this controller must be built while that view exists.
     */
    private val viewLifecycleOwner get() = fragment.viewLifecycleOwner

    init {
        initViews()
        observeViewModel()
    }

    /**
     * With a Point pointer, the tooltip starts 11dp right of the item's pointArrowLeft image (x
     * 20px, width 30px, 11dp = 22px at 2x density gives 72px); otherwise it starts 8dp right of
     * the item's own x.
     */
    private fun getTooltipX(
        view: View,
        pointPositionInfo: ToolTipPointPositionInfo,
    ) = when (pointPositionInfo) {
        is ToolTipPointPositionInfo.Point -> view.findViewById<ImageView>(R.id.pointArrowLeft).let {
            it.x + it.width + 11.dpToPx()
        }

        else -> view.x + 8.dpToPx()
    }

    /**
     * The base value aligns the tooltip's bottom with the item's bottom. A Point pointer raises it
     * by 12dp; otherwise the iv_point image height is subtracted and 5dp added back.
     */
    private fun getTooltipY(
        view: View,
        productTooltipYPositionAlignItemViewBottom: Float,
        pointPositionInfo: ToolTipPointPositionInfo,
    ) = when (pointPositionInfo) {
        is ToolTipPointPositionInfo.Point -> productTooltipYPositionAlignItemViewBottom - 12.dpToPx()
        else -> productTooltipYPositionAlignItemViewBottom - view.findViewById<ImageView>(R.id.iv_point).height + 5.dpToPx()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        with(productViewModel) {
            // The event does not say which rows changed, so every row is rebound.
            adapterChanged().observeEvent(viewLifecycleOwner) {
                productListAdapter.notifyDataSetChanged()
            }

            scrollPosition().observeNotNull(viewLifecycleOwner) { position ->
                showProductTooltip(position)
            }
        }
    }

    private fun initViews() {
        with(binding.productList) {
            val manager = object : LinearLayoutManager(context) {}
            productListAdapter = ShoppingLiveViewerShortClipProductListAdapter(productViewModel)

            adapter = productListAdapter
            this.layoutManager = manager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateScrollDivider(recyclerView)

                    // The offset is applied only after showProductTooltip has placed the tooltip
                    // and set the flag.
                    if (productViewModel.isTooltipShown()) {
                        translateTooltip(dy)
                    }
                }
            })

            // A layout change can alter the scroll offset without an onScrolled call, so the
            // divider is re-checked here too.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateScrollDivider(this)
            }
        }
    }

    private fun updateScrollDivider(view: RecyclerView) = with(binding) {
        // An offset of 0 means the list sits at its top, so the divider is hidden.
        val isScrolled = view.computeVerticalScrollOffset() != 0
        ivScrollDivider.setVisibleIf(isScrolled)
    }

    private fun showProductTooltip(layoutPosition: Int) {
        val manager = binding.productList.layoutManager ?: return
        // Waits until the tooltip is about to draw so its height is measured. If the item at that
        // position is not laid out, nothing is shown and the shown flag stays unchanged.
        binding.viewProductTip.doOnPreDraw { view ->
            manager.findViewByPosition(layoutPosition)?.let { itemView ->
                (view as? ShoppingLiveViewerToolTipView)?.apply {
                    val styledString =
                        productViewModel.tooltipText().applyColorSpan(R.color.highlightColor, 2, 10)
                    val pointPositionInfo = productViewModel.tooltipPointInfo()
                    val animationType = pointPositionInfo.animation()

                    setToolTipPadding(8, 4, 8, 4)
                    setPointPositionInfo(pointPositionInfo)
                    setToolTipText(styledString)

                    // The item's y is relative to the list. With y 300, height 200 and a tooltip
                    // height of 60, this gives 440.
                    val productTooltipYPositionAlignItemViewBottom = itemView.y + itemView.height - height
                    val productTooltipX = getTooltipX(itemView, pointPositionInfo)
                    val productTooltipY = getTooltipY(this, productTooltipYPositionAlignItemViewBottom, pointPositionInfo)

                    translationX = productTooltipX
                    translationY = productTooltipY

                    animateTooltip(animationType, 400L, 300L)

                    // From here on, onScrolled moves the tooltip along with the list.
                    productViewModel.setTooltipShown(true)
                }
            }
        }
    }

    private fun startProductDetailFragment(productKey: String?) {
        fun logParentFragmentError() {
            ViewerLogger2.logError(
                "FragmentExtension",
                "findParentFragment" +
                    " > can not find [${fragment.javaClass.simpleName} ==> ${ModalWebViewFragment::class.java.simpleName}]",
                NullPointerException("findParentFragment"),
            )
        }

        // Climbs parent fragments until it finds a ModalWebViewFragment. The error is logged both
        // when there is no parent and when no ancestor matches.
        var parentForchecked = fragment.parentFragment

        if (parentForchecked == null) {
            logParentFragmentError()
        } else {
            while (parentForchecked != null && parentForchecked !is ModalWebViewFragment) {
                parentForchecked = parentForchecked.parentFragment
            }
            if (parentForchecked !is ModalWebViewFragment) {
                logParentFragmentError()
            }
        }

        // Without that host there is no container to show details in, so the method returns after
        // logging.
        val parentFragment = parentForchecked as? ModalWebViewFragment ?: return

        // An empty key is rejected like a null one.
        if (productKey.isNullOrEmpty()) {
            ViewerLogger2.logError(
                TAG,
                "$TAG > startProductDetailFragment > productKey is NullOrEmpty",
                NullPointerException(),
            )
            return
        }

        ViewerLogger2.logDebug(TAG, "$TAG > startProductDetailFragment > productKey is > $productKey")

        val fragmentManager = parentFragment.childFragmentManager
        // Added to the back stack so back navigation removes the detail screen.
        fragmentManager.replaceFragment(
            container = R.id.modal_fragment_container,
            fragment = ProductDetailFragment.newInstance(
                parentFragment = parentFragment,
                productKey = productKey,
                viewerState = productViewModel.productDetailParams(),
                onLinkClick = productViewModel::openLink,
            ),
            addToBackStack = true,
        )
    }

    private fun translateTooltip(dy: Int) {
        with(binding.viewProductTip) {
            // A positive dy moves the content up, so the tooltip moves up by the same amount: dy
            // 30 takes translationY from 440 to 410.
            translationY -= dy
        }
    }
}
