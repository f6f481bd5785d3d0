/*
 * Binds or unbinds against a UiContext, chosen by the flag; the default does nothing.
 */
package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.UiContext

interface UiBinder {
    fun bind(uiContext: UiContext, bind: Boolean) {
    }
}
