/*
 * Builds a dialog whose content is an ordered list of sections, each adding its own view to one
 * vertical column. Builder.build fills a new CommonDialog's section and check box lists in a fixed
 * order: channel header, icon, title, texts, check boxes, then the button section. onCreateView
 * turns the sections into views and then sets each check box's starting tick, and checkboxItems
 * reads the ticks back later. Nothing is saved in the arguments, so a dialog the system recreates
 * has empty lists.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dpToPx
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils

/**
 * The viewer's dialog: a column of DialogSections (header, title, icon, texts, check boxes,
 * buttons) that its Builder puts together.
 */
class CommonDialog : DialogFragment() {
    private val sections = mutableListOf<DialogSection>()
    /**
     * Pairs each check box with the tick it starts with. They are kept apart from sections so
     * onCreateView can apply the ticks and checkboxItems can read them.
     */
    private val checkboxOptions = mutableListOf<Pair<CheckboxOptionItem, Boolean>>()

    /** The check boxes that are ticked. */
    val checkboxItems: List<CheckboxOptionItem>?
        get() = checkboxOptions.map { it.first }.filter { it.isChecked() }.takeIf { checkboxOptions.isNotEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated by the system has no sections to show, so it is closed.
        if (sections.isEmpty()) dismissAllowingStateLoss()
    }

    /**
     * Sections run in list order, so their views stack top to bottom as build added them. Ticks
     * are applied only after every section has made its view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        sections.forEach { it.createView(inflater, content) }
        checkboxOptions.forEach { (item, checked) -> item.setChecked(checked) }
        return content
    }

    fun show(fragmentManager: FragmentManager) = show(fragmentManager, TAG)

    /** A plain text or image row. */
    private class ViewSection(private val create: (LayoutInflater) -> View) : DialogItem {
        // There is no layout resource. createView is overridden to build the view in code and add
        // it straight to the column, so bind has nothing to do.
        override fun layoutRes(): Int = 0

        override fun bind(rootView: View, inflater: LayoutInflater) {}

        override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            create(inflater).also { container.addView(it) }
    }

    /**
     * Collects the dialog's parts through chained setters that each return the same builder, and
     * turns them into sections only in build. Setter order does not change the order of sections,
     * except that texts and check boxes keep the order they were added in.
     */
    class Builder {
        enum class ButtonType { SINGLE, SINGLE_CLOSE, SINGLE_CONTAINED_CLOSE, DOUBLE }

        enum class HeaderType { CHANNEL, DEFAULT }

        enum class SelectionType { MULTI_SELECT }

        private var headerType = HeaderType.DEFAULT
        private var channelImageUrl: String? = null
        private var channelLinkAction: (() -> Unit)? = null
        private var title: String? = null
        @DrawableRes private var iconResId: Int? = null
        private var iconMarginDp = 0
        /**
         * Each text with its size in sp: 15 for a body, 13 for a sub body and 12 for a notice.
         */
        private val texts = mutableListOf<Pair<String, Float>>()
        private var selectionType: SelectionType? = null
        private val checkboxes = mutableListOf<Pair<String, Boolean>>()
        private var onOptionItemClick: ((Boolean) -> Unit)? = null
        private var buttonType = ButtonType.SINGLE
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var onPositive: ((View, CommonDialog) -> Unit)? = null
        private var onNegative: ((View, CommonDialog) -> Unit)? = null
        private var inButtonLayout = false

        fun setHeaderType(type: HeaderType) = apply { headerType = type }

        fun setChannelImageUrl(url: String) = apply { channelImageUrl = url }

        /**
         * When clickable is false the action is dropped, so the channel image gets no click
         * listener.
         */
        fun setChannelLink(clickable: Boolean, action: () -> Unit) = apply { channelLinkAction = action.takeIf { clickable } }

        fun setTitle(title: String) = apply { this.title = title }

        /**
         * Reads the string when called, so CommonManager must already have its context, or the
         * title is empty.
         */
        fun setTitle(@StringRes titleRes: Int) = setTitle(ResourceUtils.getString(titleRes))

        fun setTitleRes(@StringRes titleRes: Int) = setTitle(titleRes)

        fun setIcon(@DrawableRes iconResId: Int, marginDp: Int) = apply { this.iconResId = iconResId; iconMarginDp = marginDp }

        fun setBody(body: String) = apply { texts.add(body to 15f) }

        fun setMessage(@StringRes messageRes: Int) = setBody(ResourceUtils.getString(messageRes))

        fun setBodyAndSubBody(body: String, subBody: String) = setBody(body).apply { texts.add(subBody to 13f) }

        fun setNotice(notice: String) = apply { texts.add(notice to 12f) }

        fun setSelectionType(type: SelectionType) = apply { selectionType = type }

        /**
         * Check boxes are shown only when the selection type is MULTI_SELECT; otherwise build
         * ignores them.
         */
        fun addCheckboxItem(text: String, checked: Boolean = false) = apply { checkboxes.add(text to checked) }

        fun setOnOptionItemClick(onClick: ((Boolean) -> Unit)?) = apply { onOptionItemClick = onClick }

        fun setButtonType(type: ButtonType) = apply { buttonType = type }

        fun setPositiveButton(@StringRes textRes: Int, onClick: (View, CommonDialog) -> Unit) = apply {
            positiveText = ResourceUtils.getString(textRes)
            onPositive = onClick
        }

        fun setNegativeButton(@StringRes textRes: Int, onClick: ((View, CommonDialog) -> Unit)? = null) = apply {
            negativeText = ResourceUtils.getString(textRes)
            onNegative = onClick
        }

        /** Positive button with the default text. */
        fun setConfirmButton(onClick: (View, CommonDialog) -> Unit) = apply { onPositive = onClick }

        /** Puts the buttons in the bordered button row. */
        fun setButtonLayout() = apply { inButtonLayout = true }

        fun build(): CommonDialog {
            val dialog = CommonDialog()
            val sections = dialog.sections
            // CHANNEL adds a 48dp channel image at the top. Glide loads its image when the
            // section's view is made, not here.
            if (headerType == HeaderType.CHANNEL) {
                sections.add(ViewSection { inflater ->
                    ImageView(inflater.context).apply {
                        layoutParams = LinearLayout.LayoutParams(48.dpToPx(), 48.dpToPx())
                        Glide.with(this).load(channelImageUrl).into(this)
                        channelLinkAction?.let { action -> setOnClickListener { action() } }
                    }
                })
            }
            iconResId?.let { icon ->
                sections.add(ViewSection { inflater ->
                    ImageView(inflater.context).apply {
                        setImageResource(icon)
                        // The margin is applied as bottom padding, so the gap sits between the
                        // icon and what follows it.
                        setPadding(0, 0, 0, iconMarginDp.dpToPx())
                    }
                })
            }
            title?.let { sections.add(DialogTitle(it)) }
            texts.forEach { (text, sizeSp) ->
                sections.add(ViewSection { inflater -> TextView(inflater.context).apply { this.text = text; textSize = sizeSp } })
            }
            if (selectionType == SelectionType.MULTI_SELECT) {
                checkboxes.forEach { (text, checked) ->
                    val item = CheckboxOptionItem(text, onOptionItemClick)
                    dialog.checkboxOptions.add(item to checked)
                    sections.add(item)
                }
            }
            // The negative text becomes null for SINGLE and SINGLE_CONTAINED_CLOSE, so only
            // SINGLE_CLOSE and DOUBLE pass a negative text to the button section.
            val negative = negativeText.takeIf { buttonType != ButtonType.SINGLE && buttonType != ButtonType.SINGLE_CONTAINED_CLOSE }
            // SINGLE_CONTAINED_CLOSE uses PositiveDialogButton. Every other type uses DialogButton
            // with the same arguments.
            val button = if (buttonType == ButtonType.SINGLE_CONTAINED_CLOSE) {
                PositiveDialogButton(dialog, positiveText, negative, onNegative, onPositive)
            } else {
                DialogButton(dialog, positiveText, negative, onNegative, onPositive)
            }
            // setButtonLayout wraps the single button section in a DialogButtonGroup. Either way,
            // it is added last.
            sections.add(if (inButtonLayout) DialogButtonGroup(button) else button)
            return dialog
        }
    }

    companion object {
        private const val TAG = "CommonDialog"
    }
}
