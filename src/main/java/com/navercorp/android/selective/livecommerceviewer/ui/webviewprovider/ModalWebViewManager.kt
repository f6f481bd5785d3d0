/*
 * Creates web view launchers and modal providers. It keeps the most recently created modal
 * provider, so callers can hide it or query its state without holding a reference.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

object ModalWebViewManager {
    /**
     * Null until createModalWebViewProvider is first called. Until then, the queries below return
     * false and hideModal does nothing.
     */
    private var modalWebViewProvider: ModalWebViewProvider? = null

    fun createModalWebViewProvider(modalCallback: ModalWebViewCallback): ModalWebViewProvider {
        return MessageDialogItem(modalCallback).run {
            modalWebViewProvider = this
            this
        }
    }

    fun createWebViewLauncher(): WebViewLauncher = DefaultWebViewLauncher()

    fun hideModal() {
        modalWebViewProvider?.hide()
    }
    fun isModalShowing() = modalWebViewProvider?.isModalShowing() ?: false
    fun hasBaseProvider() = modalWebViewProvider?.shouldSetSlCtx() ?: false
}
