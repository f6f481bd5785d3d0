package com.naver.prismplayer.ui

/**
 * A view that shows a part of the player UI from a [UiContext]. The view calls [bind]/[unbind]; the
 * other names pass through to each other, so a component overrides whichever one it uses.
 */
interface UiComponent {
    fun bind(uiContext: UiContext) = attach(uiContext)
    fun attach(uiContext: UiContext) = attachUiContext(uiContext)
    fun attachUiContext(uiContext: UiContext) = bindUiContext(uiContext)
    fun bindUiContext(uiContext: UiContext) = onInit(uiContext)
    fun onInit(uiContext: UiContext) {}

    fun unbind(uiContext: UiContext) = detach(uiContext)
    fun detach(uiContext: UiContext) = detachUiContext(uiContext)
    fun detachUiContext(uiContext: UiContext) = unbindUiContext(uiContext)
    fun unbindUiContext(uiContext: UiContext) = onRelease(uiContext)
    fun onRelease(uiContext: UiContext) {}
}
