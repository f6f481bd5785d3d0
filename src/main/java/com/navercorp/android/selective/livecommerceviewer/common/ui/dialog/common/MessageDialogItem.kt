/*
 * Shows a message line and two editable fields filled from one millisecond value, converted
 * through toPrimaryValue and toSecondaryValue, then runs configure on the input container.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.configure
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisibleIf
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toPrimaryValue
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toSecondaryValue
import resources.R

open class MessageDialogItem(
    private val message: String?,
    private val currentMilli: Long,
) : HeaderDialogItem {
    override fun layoutRes(): Int = R.layout.layout_dialog_message

    override fun bind(rootView: View, inflater: LayoutInflater) {
        // Every lookup uses ?.also, so a layout that lacks a view just skips that step.
        rootView.findViewById<TextView>(R.id.tv_message)?.also {
            // Visibility follows whether message is non-null.
            it.setVisibleIf(null != message)
            it.text = message
        }

        rootView.findViewById<EditText>(R.id.et_first_value)?.also {
            // Both fields start from the same currentMilli, and string templates turn the
            // converted values into text.
            it.setText(
                "${currentMilli.toPrimaryValue()}"
            )
        }
        rootView.findViewById<EditText>(R.id.et_second_value)?.also {
            it.setText(
                "${currentMilli.toSecondaryValue()}"
            )
        }

        rootView.findViewById<LinearLayout>(R.id.ll_input_container)?.also {
            it.configure()
        }
    }
}
