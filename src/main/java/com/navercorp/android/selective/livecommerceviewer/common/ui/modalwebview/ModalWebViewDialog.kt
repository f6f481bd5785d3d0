/*
 * Full-screen dialog that wraps any content view in a bottom-sheet container driven by
 * ShoppingLiveViewerModalBehavior. Every setContentView overload goes through
 * internalSetContentView, which creates the lateinit behavior, so it must run before
 * setBehaviorState or a changing setCancelable. Back presses pop the parent fragment's child back
 * stack while more than one page remains.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLog
import resources.R

class ModalWebViewDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0
) : AppCompatDialog(context, themeResId) {

    companion object {
        private val TAG = ModalWebViewDialog::class.java.simpleName
    }

    private var cancelable = true
    private lateinit var mBehavior: ShoppingLiveViewerModalBehavior<FrameLayout>
    private var modalParentFragment: Fragment? = null

    /**
     * An explicit view wins over the layout id, and an id of 0 means nothing is inflated.
     */
    private fun internalSetContentView(layoutResID: Int, view: View?, params: ViewGroup.LayoutParams?): View {
        val container = View.inflate(context, R.layout.modal_layout, null) as CoordinatorLayout
        val contentView = view ?: if (layoutResID != 0) layoutInflater.inflate(layoutResID, container, false) else null
        val bottomSheet = container.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        mBehavior = ShoppingLiveViewerModalBehavior.from(bottomSheet)
        // Hideable follows the cancelable flag, and setCancelable keeps the two in step
        // afterwards.
        mBehavior.setHideable(cancelable)

        if (params == null) {
            bottomSheet.addView(contentView)
        } else {
            bottomSheet.addView(contentView, params)
        }
        // After setCancelable(false), taps outside the sheet do nothing.
        container.findViewById<View>(R.id.touch_outside).setOnClickListener {
            if (cancelable && isShowing) cancel()
        }
        return container
    }

    fun setModalParentFragment(fragment: Fragment) {
        this.modalParentFragment = fragment
    }

    /**
     * Throws UninitializedPropertyAccessException if no content view has been set yet.
     */
    fun setBehaviorState(state: Int) {
        mBehavior.setState(state)
    }

    override fun onBackPressed() {
        // Glide's request-manager fragment does not count as a page
        val fragmentCount = modalParentFragment?.childFragmentManager?.fragments?.count {
            it !is SupportRequestManagerFragment
        } ?: 0

        DebugLog.debug(TAG, "fragmentCount=$fragmentCount, nameList=${modalParentFragment?.childFragmentManager?.fragments?.map { it.javaClass.simpleName }}")

        // Example: a page, a second page and Glide's fragment count as 2, so back pops one page;
        // one page or no parent falls through to the default handling.
        if (fragmentCount > 1) {
            modalParentFragment?.childFragmentManager?.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full-screen window so the container, including the outside touch area, covers the
        // screen.
        val window = window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)

        // Only a real change touches mBehavior, so repeating the default true before any content
        // exists never reaches it.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable
            mBehavior.setHideable(cancelable)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(internalSetContentView(layoutResID, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(internalSetContentView(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(internalSetContentView(0, view, params))
    }
}
