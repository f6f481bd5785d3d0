/*
 * Renders a vertical group of dialog buttons as one dialog section. Bind shows a top border when
 * the first button is a PositiveDialogButton, then has each button, in list order, create its own
 * view inside the ll_content container.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.show
import resources.R

class DialogButtonGroup(
    vararg _buttonsList: DialogButton,
) : DialogSection {

    private val buttonsList: MutableList<DialogButton> = ArrayList()

    init {
        _buttonsList.forEach { buttonsList.add(it) }
    }

    /**
     * Delegates to the primary constructor with no varargs, so init adds nothing and this list
     * alone fills buttonsList.
     */
    constructor(_buttonsList: List<DialogButton>) : this() {
        _buttonsList.forEach { buttonsList.add(it) }
    }

    override fun layoutRes() = R.layout.shopping_live_viewer_dialog_button

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // Without the ll_content container, nothing is bound and no button views are created.
        rootView.findViewById<LinearLayout>(R.id.ll_content) ?: return

        // A positive button at the top gets a border above it
        if (buttonsList.size >= 1 && buttonsList[0] is PositiveDialogButton) {
            val topMargin =
                rootView.findViewById<View>(R.id.view_top_border)
            topMargin.show()
        }

        buttonsList.forEach {
            it.setBorderVisible(false)
            val buttonContainer =
                rootView.findViewById<LinearLayout>(R.id.ll_content)
            it.createView(inflater, buttonContainer)
        }
    }

    /**
     * Returns the internal list itself, typed as read-only.
     */
    fun getButtons(): List<DialogButton> = buttonsList
}
