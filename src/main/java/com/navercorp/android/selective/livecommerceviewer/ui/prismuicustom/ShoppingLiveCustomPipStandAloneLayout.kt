/*
 * Fades a standalone picture-in-picture layout in and out to follow the UI context's overlay
 * visibility. It also shows the layout again on any player state change while the overlay is
 * visible and the player is not stopped. Changes animate only when the context enables animation;
 * otherwise they apply with zero duration.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.utils.subscribe
import kotlin.jvm.JvmOverloads

internal class ShoppingLiveCustomPipStandAloneLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    UiComponent {

    override fun bindUiContext(uiContext: UiContext) {
        uiContext.isOverlayVisible().subscribe { isOverlayVisible ->
            val duration = 0L
            if (isOverlayVisible) {
                animateVisibility(
                    View.VISIBLE,
                    if (uiContext.isAnimationEnabled() && visibility != View.VISIBLE) uiContext.animationDuration() else duration
                )
            } else {
                // Only a visible layout is faded out, so an INVISIBLE or GONE layout keeps its
                // state.
                if (visibility == View.VISIBLE) {
                    animateVisibility(
                        View.GONE,
                        if (uiContext.isAnimationEnabled()) uiContext.animationDuration() else duration
                    )
                }
            }
        }
        uiContext.playerState().subscribe {
            val player = uiContext.player()
            // This sets visibility directly, with no animation, and covers state changes that
            // happen while the overlay stays visible.
            if (player != null && !player.isStopped() && uiContext.isOverlayVisible().value) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) = Unit
}
