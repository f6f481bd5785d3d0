package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** A titled message with a left (positive) and a right (negative) button. */
class TwoButtonsDialog(
    @StringRes private val titleRes: Int,
    private val message: String,
    @StringRes private val btn1: Int,
    @StringRes private val btn2: Int,
    private val leftAction: () -> Unit,
    private val rightAction: () -> Unit,
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(titleRes)
        .setMessage(message)
        .setPositiveButton(btn1) { _, _ -> leftAction() }
        .setNegativeButton(btn2) { _, _ -> rightAction() }
        .create()

    fun show(fragment: Fragment) = show(fragment.childFragmentManager, "TwoButtonsDialog")
}
