/*
 * Small view, text, number and fragment helpers. The size setters change the view's existing
 * layout params and assign them back, which makes the view lay itself out again. addFragment adds
 * a page on top of the container and puts it on the back stack, and it commits with state loss
 * only when asked.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** dp in px. */
val Int.dp: Int get() = dpToPx()

fun View.setWidth(width: Int) {
    layoutParams = layoutParams?.apply { this.width = width }
}

fun View.setHeight(height: Int) {
    layoutParams = layoutParams?.apply { this.height = height }
}

fun View.setClickAction(action: () -> Unit) = setOnClickListener { action() }

/**
 * Hides the soft keyboard for this view's window, then clears this view's focus.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/**
 * A null string gives an empty one, and "1,200" becomes "1200".
 */
fun String?.removeCommas(): String = this.orEmpty().replace(",", "")

/** 12345 -> "12,345". */
fun Long.toPriceString(): String = String.format("%,d", this)

/** Adds the fragment over the container's page, on the back stack (Back returns to the page under it). */
fun FragmentManager.addFragment(fragment: Fragment, containerResId: Int, allowStateLoss: Boolean = false) {
    val transaction = beginTransaction().add(containerResId, fragment).addToBackStack(null)
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
