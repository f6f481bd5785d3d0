package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** A titled message with a left (positive) and a right (negative) button. */
class TwoButtonsDialog(
    @StringRes private val titleRes: Int = 0,
    private val message: String = "",
    @StringRes private val btn1: Int = 0,
    @StringRes private val btn2: Int = 0,
    private val leftAction: () -> Unit = {},
    private val rightAction: () -> Unit = {},
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One the system recreates (with none of its texts and actions) is closed, not shown.
        if (titleRes == 0) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(titleRes)
        .setMessage(message)
        .setPositiveButton(btn1) { _, _ -> leftAction() }
        .setNegativeButton(btn2) { _, _ -> rightAction() }
        .create()

    fun show(fragment: Fragment) = show(fragment.childFragmentManager, "TwoButtonsDialog")
}
