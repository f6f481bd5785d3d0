package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ViewType
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.applyAccessibilityRole
import res.ResourceIds

/**
 * 다이얼로그 버튼 영역(공통 구현) 섹션.
 *
 * 기본 버튼 스타일.
 * - [PositiveDialogButton] Positive 버튼 영역 전체로 클릭을 받는 스타일.
 *
 * @property isNegativeOnly true이면 Positive 버튼을 표시하지 않음.
 * @property isBorderVisible 버튼 상단 경계선 표시 여부.
 * @property isPaddingVisible 버튼 상하 Padding 표시 여부.
 * @property negativeButtonText Negative 버튼 텍스트.
 * @property onClickNegativeButton Negative 버튼 선택 콜백.
 * @property onClickPositiveButton Positive 버튼 선택 콜백.
 * @property positiveButtonText Positive 버튼 텍스트.
 */
open class DialogButton(
    private var dialog: CommonDialog? = null,
    private val positiveButtonText: String? = null,
    private val negativeButtonText: String? = null,
    private val onClickNegativeButton: ((View, dialog: CommonDialog) -> Unit)? = null,
    private val onClickPositiveButton: ((View, dialog: CommonDialog) -> Unit)? = null,
    private val isNegativeOnly: Boolean = false,
) : DialogSection {

    /**
     * Read only inside bind, so a change through setBorderVisible or updateBorderVisible
     * shows up on the next bind, not on views already bound.
     */
    private var isBorderVisible = true
    private var isPaddingVisible = false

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

    /**
     * Every view lookup is optional; a layout without one of these ids skips that step without
     * error.
     */
    override fun bind(rootView: View, inflater: LayoutInflater) {
        rootView.findViewById<TextView>(ResourceIds.id.tv_positive_btn)?.let { view ->
            view.setVisible(isPositiveButtonVisible())
            view.text = getPositiveButtonTextOrDefault()
            // Clicks go through onPositiveButtonClick, so they do nothing while no dialog has been
            // set.
            view.setOnClickListener { onPositiveButtonClick(it) }
        }

        // The negative button is shown only when its text is non-null and not blank; the text is
        // still assigned while it is hidden.
        rootView.findViewById<TextView>(ResourceIds.id.tv_negative_btn)?.let { view ->
            view.setVisible(hasNegativeButtonText())
            view.text = getNegativeButtonText()
            view.setOnClickListener { onNegativeButtonClick(it) }
        }
        rootView.findViewById<View>(ResourceIds.id.view_top_border)?.let { view ->
            view.setVisible(isBorderVisible)
        }
        rootView.findViewById<Space>(ResourceIds.id.space_button_top_padding)?.let { view ->
            view.setVisible(isPaddingVisible)
        }
        rootView.findViewById<Space>(ResourceIds.id.space_button_bottom_padding)?.let { view ->
            view.setVisible(isPaddingVisible)
        }
        setupButtonAccessibility(rootView)
    }

    fun setBorderVisible(visible: Boolean) {
        this.isBorderVisible = visible
    }

    fun setDialog(dialog: CommonDialog) {
        this.dialog = dialog
    }

    override fun layoutRes(): Int = ResourceIds.layout.dialog_common_button

    /**
     * 표시할 PositiveButton의 텍스트. 비어 있으면 기본 문자열.
     */
    protected fun getPositiveButtonTextOrDefault(): String {
        // Null, empty or blank text such as "  " falls back to the default string, so the positive
        // button never shows an empty label.
        return if (positiveButtonText.isNullOrBlank()) {
            ResourceUtils.getString(ResourceIds.StringIds.positive_button_default_text)
        } else positiveButtonText
    }

    /**
     * NegativeButton 텍스트.
     */
    protected fun getNegativeButtonText(): String? = negativeButtonText

    /**
     * NegativeButton 텍스트가 존재하는지 여부.
     */
    protected fun hasNegativeButtonText(): Boolean = null != negativeButtonText && negativeButtonText.isNotBlank()

    /**
     * NegativeButton 클릭 콜백.
     */
    protected fun getOnClickNegativeButton(): ((View, dialog: CommonDialog) -> Unit)? = onClickNegativeButton

    /**
     * PositiveButton 클릭 콜백.
     */
    protected fun getOnClickPositiveButton(): ((View, dialog: CommonDialog) -> Unit)? = onClickPositiveButton

    /**
     * Positive Button을 표시할지 여부.
     */
    protected fun isPositiveButtonVisible(): Boolean = !isNegativeOnly()

    /**
     * 상단 Border 표시 여부.
     */
    protected fun isTopBorderVisible(): Boolean {
        return isBorderVisible
    }

    /**
     * Border의 표시 여부.
     */
    protected fun isBorderVisible(): Boolean {
        return isBorderVisible
    }

    /**
     * Border 표시 여부 변경.
     */
    protected fun updateBorderVisible(visible: Boolean) {
        this.isBorderVisible = visible
    }

    /**
     * Negative 버튼만 표시할지 여부.
     */
    protected fun isNegativeOnly(): Boolean {
        return isNegativeOnly
    }

    /**
     * Padding 표시 여부.
     */
    protected fun isPaddingVisible(): Boolean {
        return isPaddingVisible
    }

    /**
     * Negative 버튼을 클릭했을 때의 동작. 콜백 호출 후 다이얼로그를 닫는다.
     *
     * @param view 클릭된 뷰.
     */
    protected fun onNegativeButtonClick(view: View) {
        // With no dialog set, neither the callback nor the dismiss runs. The callback receives the
        // dialog before it closes, and the dialog closes even when no callback was given.
        dialog?.let { dialog ->
            getOnClickNegativeButton()?.invoke(view, dialog)
            // dismissAllowingStateLoss still closes the dialog after its state has been saved,
            // where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Positive 버튼을 클릭했을 때의 동작. 콜백 호출 후 다이얼로그를 닫는다.
     *
     * @param view 클릭된 뷰.
     */
    protected fun onPositiveButtonClick(view: View) {
        // Same order as the negative button: callback first, then dismiss, and nothing at all when
        // no dialog is set.
        dialog?.let { dialog ->
            getOnClickPositiveButton()?.invoke(view, dialog)
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Padding 표시 여부 변경.
     *
     * @param visible Padding의 표시 여부.
     */
    protected fun setPaddingVisible(visible: Boolean) {
        this.isPaddingVisible = visible
    }

    /**
     * Public entry to setPaddingVisible; the top and bottom spaces always follow this one flag
     * together on the next bind.
     */
    fun updatePaddingVisible(visible: Boolean) {
        setPaddingVisible(visible)
    }

}
