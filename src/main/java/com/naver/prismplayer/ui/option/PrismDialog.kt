package com.naver.prismplayer.ui.option

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.naver.prismplayer.ui.UiContext

/** What a [PrismDialog] shows and does. */
interface PrismDialogListener {
    val TAG: String
    val uiContext: UiContext
    var prismDialog: PrismDialog?
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    fun onDismiss() {}
}

/** A dialog of the player UI whose content comes from a [PrismDialogListener]. */
class PrismDialog : DialogFragment() {
    private var listener: PrismDialogListener? = null

    companion object {
        fun show(fragmentManager: FragmentManager, prismDialogListener: PrismDialogListener): PrismDialog =
            PrismDialog().apply {
                listener = prismDialogListener
                prismDialogListener.prismDialog = this
                show(fragmentManager, prismDialogListener.TAG)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated by the system has no listener to show or report to, so it is closed.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        listener?.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listener?.onViewCreated(view, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
        listener?.prismDialog = null
    }

    fun close() = dismissAllowingStateLoss()
}
