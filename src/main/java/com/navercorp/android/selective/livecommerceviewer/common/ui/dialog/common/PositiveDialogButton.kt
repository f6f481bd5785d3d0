package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ViewType
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.applyAccessibilityRole
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dpToPx
import res.ResourceIds

/**
 * Positive 버튼 영역(FrameLayout) 전체로 클릭을 받는 버튼 섹션.
 *
 * - Positive 버튼 텍스트 앞에 Drawable 표시 가능
 * - 그 외 동작은 [DialogButton]과 동일
 *
 * @property positiveButtonTextDrawableResId Positive 버튼 텍스트 Drawable 리소스 ID
 * @property positiveButtonTextDrawableWidthDp Positive 버튼 텍스트 Drawable 간격 (dp)
 */
open class PositiveDialogButton(
    dialog: CommonDialog? = null,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    onClickNegativeButton: ((View, dialog: CommonDialog) -> Unit)? = null,
    onClickPositiveButton: ((View, dialog: CommonDialog) -> Unit)? = null,
    isNegativeOnly: Boolean = false,
) : DialogButton(
    dialog = dialog,
    positiveButtonText = positiveButtonText,
    negativeButtonText = negativeButtonText,
    onClickNegativeButton = onClickNegativeButton,
    onClickPositiveButton = onClickPositiveButton,
    isNegativeOnly = isNegativeOnly,
) {

    /**
     * The drawable is applied only when both this and the width are non-null; either one alone is
     * ignored.
     */
    @DrawableRes private var positiveButtonTextDrawableResId: Int? = null
    private var positiveButtonTextDrawableWidthDp: Int? = null

    /**
     * 버튼 접근성 설정
     */
    private fun setupButtonAccessibility(view: View) {
        view.findViewById<TextView>(ResourceIds.id.tv_positive_btn)?.let {
            it.applyAccessibilityRole(ViewType.BUTTON)
        }
        view.findViewById<TextView>(ResourceIds.id.tv_negative_btn)?.let {
            it.applyAccessibilityRole(ViewType.BUTTON)
        }
    }

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // The drawable goes in the start (left) slot of the text; the zeros leave the other three
        // sides empty.
        rootView.findViewById<TextView>(ResourceIds.id.tv_positive_btn)?.let { view ->
            // Positive 버튼 텍스트 Drawable 설정
            positiveButtonTextDrawableResId?.let { resId ->
                positiveButtonTextDrawableWidthDp?.let { widthDp ->
                    view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
                    // The gap is given in dp and converted to pixels, so it scales with screen
                    // density.
                    view.compoundDrawablePadding = widthDp.dpToPx()
                }
            }
            
            view.setVisible(isPositiveButtonVisible())
            view.text = getPositiveButtonTextOrDefault()
        }
        
        // The click is taken by the surrounding FrameLayout, not the TextView, so the whole
        // positive area responds and the TextView has no listener of its own.
        rootView.findViewById<FrameLayout>(ResourceIds.id.layout_positive_btn)?.setOnClickListener {
            onPositiveButtonClick(it)
        }

        rootView.findViewById<TextView>(ResourceIds.id.tv_negative_btn)?.let { view ->
            view.setVisible(hasNegativeButtonText())
            view.text = getNegativeButtonText()
            view.setOnClickListener { onNegativeButtonClick(it) }
        }
        // The base fields are private, so these values are read through the protected getters.
        rootView.findViewById<View>(ResourceIds.id.view_top_border)?.let { view ->
            view.setVisible(isBorderVisible())
        }
        rootView.findViewById<Space>(ResourceIds.id.space_button_top_padding)?.let { view ->
            view.setVisible(isPaddingVisible())
        }
        rootView.findViewById<Space>(ResourceIds.id.space_button_bottom_padding)?.let { view ->
            view.setVisible(isPaddingVisible())
        }
        // Calls this class's own copy, because the base setupButtonAccessibility is private and
        // cannot be reached here.
        setupButtonAccessibility(rootView)
    }

    /**
     * This layout must contain layout_positive_btn; without it the positive button gets no click
     * handler.
     */
    override fun layoutRes(): Int = ResourceIds.layout.dialog_common_positive_button

    /**
     * Positive 버튼 텍스트 Drawable 설정
     * 
     * @param drawableResId Drawable 리소스 ID
     * @param widthDp Drawable 간격 (dp, compoundDrawablePadding으로 적용)
     */
    fun setPositiveButtonTextDrawable(@DrawableRes drawableResId: Int?, widthDp: Int?) {
        // Takes effect on the next bind; a null in either argument stops the drawable from
        // being set then.
        this.positiveButtonTextDrawableResId = drawableResId
        this.positiveButtonTextDrawableWidthDp = widthDp
    }
}
