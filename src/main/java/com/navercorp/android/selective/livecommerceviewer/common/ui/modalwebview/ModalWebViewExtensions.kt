/*
 * Builds, configures and shows a modal web view fragment through the receiving FragmentManager and
 * returns the fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.common.model.convertToModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback

fun FragmentManager.showModalWebView(
    requestInfo: ModalRequestInfo,
    webViewCallBack: WebViewCallback? = null,
    modalChildFragment: ModalChild? = null,
): ModalWebViewFragment {
    return ModalWebViewFragment()
        .apply {
            setWebViewCallback(webViewCallBack)
            setRequestInfo(requestInfo.convertToModalDisplayInfo())
            setModalChild(modalChildFragment)
            // Gives the child a back-reference to this fragment before it is shown; a null child
            // is skipped.
            modalChildFragment?.setModalParentFragment(this)
            show(this@showModalWebView, ModalWebViewFragment.tag())
        }
}
