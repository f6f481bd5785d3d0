/*
 * Sets the contract every dialog part shares: createView inflates layoutRes() without attaching
 * it, adds the view to the container, then calls bind with that new root.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface DialogSection {
    fun layoutRes(): Int

    fun bind(rootView: View, inflater: LayoutInflater)

    fun createView(inflater: LayoutInflater, container: ViewGroup): View? {
        val view = inflater.inflate(layoutRes(), container, false)
        container.addView(view)
        bind(view, inflater)
        return view
    }

    /**
     * 내 자신을 파라메터에 넣어 준다.
     */
    fun addTo(list: MutableList<DialogSection>) {
        list.add(this)
    }
}
