/*
 * Keeps a picture-in-picture center overlay in step with the player UI. It hides when the overlay
 * is reported hidden or the player errors, and it shows while loading or initially buffering. In
 * PLAYING or PAUSED it shows only if the overlay is not visible at that moment. Other states leave
 * its visibility unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.viewgroup.CenterOverlayLayout
import com.naver.prismplayer.utils.subscribe
import kotlin.jvm.JvmOverloads

internal class ShoppingLiveCustomPipCenterOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CenterOverlayLayout(context, attrs, defStyleAttr) {
    private var uiContext: UiContext? = null

    override fun bindUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.overlayHidden().subscribe {
            if (it) {
                visibility = GONE
            }
        }
        uiContext.playerState().subscribe {
            when (it) {
                Player2.PlayerState.LOADING,
                Player2.PlayerState.INITIAL_BUFFERING -> {
                    visibility = VISIBLE
                }
                Player2.PlayerState.PLAYING,
                Player2.PlayerState.PAUSED -> {
                    // The overlay value is read once, when the state changes. Later overlay
                    // changes alone can only hide this view, through the overlayHidden
                    // subscription above.
                    if (!uiContext.overlayVisibility().value) {
                        visibility = VISIBLE
                    }
                }
                Player2.PlayerState.ERROR -> {
                    visibility = GONE
                }
                else -> {}
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) {
        this.uiContext = null
    }
}
