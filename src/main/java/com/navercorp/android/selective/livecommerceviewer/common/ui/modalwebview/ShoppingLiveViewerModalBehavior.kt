package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Bottom-sheet behaviour of the modal web view's sheet (modal_layout's design_bottom_sheet). */
class ShoppingLiveViewerModalBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {
    companion object {
        /** The behaviour the view's layout gives it. */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): ShoppingLiveViewerModalBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as ShoppingLiveViewerModalBehavior<V>
    }
}
