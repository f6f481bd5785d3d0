/*
 * Contract for content hosted in a modal parent: implementers supply their fragment and root view,
 * while the style, expand, collapse and hide hooks default to doing nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.view.View
import androidx.fragment.app.Fragment

interface ModalChild {
    fun setModalParentFragment(modalParentFragment: ModalParentFragment?)
    fun getModalFragment(): Fragment
    fun getContentView(): View
    fun applyModalStyle(modalStyle: ModalStyle) {}

    fun expand(modalStyle: ModalStyle) {}
    fun collapse(modalStyle: ModalStyle) {}
    fun hide(modalStyle: ModalStyle) {}
}
